package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Builds the menu body for slot sn. Every item closes the menu once it assigns. Setlists is read
 * inside the body, so the items follow the current list when it recomposes.
 */
@Composable
internal fun slotDropdownContent(
    viewModel: DesktopViewModel,
    sn: Int,
    slotDropdownExpanded: MutableState<Boolean>,
    setlists: State<List<SetlistEntity>>
): @Composable ColumnScope.() -> Unit = {
    // First entry clears the slot, the rest assign one setlist each
    DropdownMenuItem(
        text = { Text("None") },
        onClick = {
            viewModel.assignSlot(sn, null)
            slotDropdownExpanded.value = false
        }
    )
    setlists.value.forEach { sl ->
        DropdownMenuItem(
            text = { slotItemLabel(sl) },
            onClick = {
                viewModel.assignSlot(sn, sl.id)
                slotDropdownExpanded.value = false
            }
        )
    }
}
