package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.midi.MidiConnectionState
import com.ixvira.desktop.midi.MidiPatchManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import javax.sound.midi.MidiDevice

// ── MIDI control: the members that keep no state of their own ──

val DesktopViewModel.availableMidiDevices: StateFlow<List<MidiDevice.Info>> get() = midiManager.availableDevices
val DesktopViewModel.midiConnectionState: StateFlow<MidiConnectionState> get() = midiManager.connectionState
val DesktopViewModel.connectedMidiDevice: StateFlow<String?> get() = midiManager.connectedDeviceName

fun DesktopViewModel.connectMidi(info: MidiDevice.Info) = midiManager.connect(info)
fun DesktopViewModel.disconnectMidi() = midiManager.disconnect()

/** The output ports with their display names, read now (the Refresh button). */
fun DesktopViewModel.midiDevices(): List<MidiPatchManager.MidiDeviceEntry> = midiManager.getAvailableDevices()

// MIDI learn: what the input sends while listening becomes the slot's patch.
val DesktopViewModel.isMidiLearning: StateFlow<Boolean> get() = midiManager.isLearning
val DesktopViewModel.midiLearnedMessageCount: StateFlow<Int> get() = midiManager.learnedMessageCount
fun DesktopViewModel.startMidiLearn() = midiManager.startLearning()
/** Ends listening; the captured messages as hex joined by ";", "" when none. */
fun DesktopViewModel.stopMidiLearn(): String = midiManager.stopLearning()
fun DesktopViewModel.clearMidiLearn() = midiManager.clearLearning()

/** Stores the learned data as the song's patch on [slot] (replacing the slot's old one). */
fun DesktopViewModel.saveMidiPatch(song: SongEntity, slot: Int, name: String, midiData: String) {
    scope.launch {
        repository.insertMidiPatch(
            MidiPatchEntity(songTitle = normalizedSongKey(song.title, song.artist), slot = slot, displayName = name, midiData = midiData)
        )
    }
}

/** The patterns of the MIDI-control song on the chosen slot, read now. */
internal fun DesktopViewModel.currentArpPatterns(): List<ArpPatternEntity> {
    val song = midiControlSong.value ?: return emptyList()
    val key = normalizedSongKey(song.title, song.artist)
    return allArpPatterns.value.filter { it.normalizedSongKey == key && it.patchSlot == arpPatchSlot.value }
}

/** Changes run one after another in call order, so quick edits of one pattern don't undo each other. */
private fun DesktopViewModel.updateArpPattern(id: String, change: (ArpPatternEntity) -> ArpPatternEntity) {
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
        arpWrites.withLock {
            val pattern = allArpPatterns.value.find { it.id == id } ?: return@withLock
            repository.updateArpPattern(change(pattern))
        }
    }
}

fun DesktopViewModel.renameArpPattern(id: String, name: String) = updateArpPattern(id) { it.copy(name = name) }

fun DesktopViewModel.deleteArpPattern(id: String) {
    arpPlayers.remove(id)?.stop()
    scope.launch { repository.deleteArpPattern(id) }
}

/** A null note unassigns the pattern (stored as -1). */
fun DesktopViewModel.assignArpTriggerKey(id: String, note: Int?) = updateArpPattern(id) { it.copy(assignedNote = note ?: -1) }
fun DesktopViewModel.updateArpTriggerMode(id: String, mode: String) = updateArpPattern(id) { it.copy(triggerMode = mode) }
fun DesktopViewModel.updateArpHoldLoop(id: String, loop: Boolean) = updateArpPattern(id) { it.copy(holdLoop = loop) }
fun DesktopViewModel.updateArpCancelOnRepress(id: String, cancel: Boolean) = updateArpPattern(id) { it.copy(cancelOnRepress = cancel) }
fun DesktopViewModel.updateArpResumeOnRepress(id: String, resume: Boolean) = updateArpPattern(id) { it.copy(resumeOnRepress = resume) }
fun DesktopViewModel.updateArpPatternTranspose(id: String, semitones: Int) = updateArpPattern(id) { it.copy(transposeSemitones = semitones) }
fun DesktopViewModel.updateArpPatternDelay(id: String, repeats: Int, ms: Long, falloff: Float) =
    updateArpPattern(id) { it.copy(delayRepeats = repeats, delayMs = ms, delayFalloff = falloff) }
