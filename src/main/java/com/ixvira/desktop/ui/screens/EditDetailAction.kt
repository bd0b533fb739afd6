/*
 * A no-argument callback that puts the captured setlist into the shared editing state, replacing
 * whatever was being edited.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SetlistEntity

internal class EditDetailAction(
    private val detail: SetlistEntity,
    private val editingSetlist: MutableState<SetlistEntity?>
) : () -> Unit {
    override fun invoke() {
        editingSetlist.value = detail
    }
}
