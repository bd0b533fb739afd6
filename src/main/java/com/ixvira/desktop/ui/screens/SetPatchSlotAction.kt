/*
 * Callback taking a slot number that records it as the active patch slot for the captured song and
 * nt, then sends that MIDI patch.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

internal class SetPatchSlotAction(
    private val viewModel: DesktopViewModel,
    private val song: SongEntity,
    private val nt: String,
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        viewModel.setActivePatchSlot(song.id, nt, slot)
        viewModel.sendMidiPatch(nt, slot)
    }
}
