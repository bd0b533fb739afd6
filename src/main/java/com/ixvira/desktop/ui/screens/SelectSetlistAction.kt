/*
 * A no-argument callback that, when invoked, writes the captured setlist into the shared detail
 * state, so anything reading that state then sees it.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SetlistEntity

/** Imposta [setlist] come setlist di dettaglio. */
internal class SelectSetlistAction(
    private val setlist: SetlistEntity,
    private val detailSetlist: MutableState<SetlistEntity?>
) : () -> Unit {
    override fun invoke() {
        detailSetlist.value = setlist
    }
}
