package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Sets the active patch slot, then sends the MIDI patch for it. */
internal class ActivePatchSlotAction(
    private val viewModel: DesktopViewModel,
    private val song: SongEntity,
    private val nt: String
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        // The slot is stored for the song before the patch is sent. sendMidiPatch receives only nt
        // and slot, not the song id.
        viewModel.setActivePatchSlot(song.id, nt, slot)
        viewModel.sendMidiPatch(nt, slot)
    }
}
