/*
 * Invoking it stores the given setlist in the shared editing state, overwriting any previous
 * value, the same way EditDetailAction does.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SetlistEntity

internal class EditSetlistAction(
    private val setlist: SetlistEntity,
    private val editingSetlist: MutableState<SetlistEntity?>
) : () -> Unit {
    override fun invoke() {
        editingSetlist.value = setlist
    }
}
