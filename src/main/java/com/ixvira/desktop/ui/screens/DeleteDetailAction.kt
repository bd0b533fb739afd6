/*
 * A no-argument callback that deletes the given setlist through the view model and then clears the
 * detail selection.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.deleteSetlist

internal class DeleteDetailAction(
    private val viewModel: DesktopViewModel,
    private val detail: SetlistEntity,
    private val detailSetlist: MutableState<SetlistEntity?>
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteSetlist(detail)
        // Reset to null after the delete, so no setlist card keeps the selected highlight for the
        // removed entry.
        detailSetlist.value = null
    }
}
