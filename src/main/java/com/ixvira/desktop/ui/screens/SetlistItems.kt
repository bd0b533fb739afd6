/*
 * Fills a lazy list with one PerformanceSongItem per song in the active setlist. For each row,
 * invoke looks up the song's title and artist key in the audio, patch, lyrics, timestamp and MIDI
 * patch maps. It then wires callbacks to the view model and to the shared mutable states the
 * screen watches for swap, metronome, lyrics, edit and cue dialogs. Permission flags and maps are
 * fixed at construction, so changing them needs a new instance.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.network.protocol.SessionState
import com.ixvira.desktop.viewmodel.DesktopViewModel

internal class SetlistItems(
    private val activeSetlistSongs: State<List<SongEntity>>,
    private val audioMap: Map<String, LocalAudioMappingEntity>,
    private val patchMap: Map<String, LocalPatchEntity>,
    private val lyricsMap: Map<String, LyricsEntity>,
    private val canEdit: Boolean,
    private val canPlay: Boolean,
    private val canReorder: Boolean,
    private val canFireCues: Boolean,
    private val timestampMap: Map<String, List<SongTimestampEntity>>,
    private val midiPatchMap: Map<String, List<MidiPatchEntity>>,
    private val sessionState: State<SessionState>,
    private val viewModel: DesktopViewModel,
    private val swapSongIndex: MutableState<Int?>,
    private val metronomeSong: MutableState<SongEntity?>,
    private val lyricsSong: MutableState<SongEntity?>,
    private val drawerActiveSongId: State<String?>,
    private val drawerActiveSlot: State<Int>,
    private val editingSong: MutableState<SongEntity?>,
    private val cuesSong: MutableState<SongEntity?>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Rows are keyed by song.id, so each row keeps its remembered values when the list is
        // reordered. Song ids must be unique, because a lazy list rejects duplicate keys.
        listScope.itemsIndexed(activeSetlistSongs.value, key = { _, song -> song.id }) { index, song ->
            val key = normalizedSongKey(song.title, song.artist)
            // Missing map entries give no audio, a null patch, no lyrics and empty cue lists.
            // activeSlot uses the drawer slot only for the song the drawer shows: with the drawer
            // on song a at slot 3, row a gets 3 and every other row gets 0.
            PerformanceSongItem(
                index = index,
                song = song,
                isActive = sessionState.value.activeSongId == song.id,
                hasAudio = audioMap[key]?.audioUri != null,
                patch = patchMap[key],
                hasLyrics = lyricsMap[key] != null,
                canEdit = canEdit,
                canPlay = canPlay,
                canReorder = canReorder,
                canFireCues = canFireCues,
                timestamps = timestampMap[key].orEmpty(),
                midiPatches = midiPatchMap[key].orEmpty(),
                onPlay = PlaySongAction(canPlay, viewModel, song),
                onSwap = remember(canEdit, index) {
                    // Remembered on index as well as canEdit, so after a reorder the swap action
                    // holds the row's new position.
                    StartSwapAction(canEdit, index, swapSongIndex)
                },
                onMetronome = remember(canEdit, song) {
                    // Keyed on song, so an updated song entity produces a new action rather than
                    // reusing one that captured the old value.
                    MetronomeSongAction(canEdit, song, metronomeSong)
                },
                onLyrics = remember(song) {
                    // Keyed only on song, because this action takes no permission flag.
                    LyricsSongAction(song, lyricsSong)
                },
                onAudio = NoOpAction,
                onEdit = remember(song) { { editingSong.value = song } },
                onMoveUp = MoveSongUpAction(canReorder, viewModel, index),
                onMoveDown = MoveSongDownAction(canReorder, viewModel, index),
                onFireCues = JumpToTimestampAction(canFireCues, viewModel, song),
                onPatchSlot = SetPatchSlotAction(viewModel, song, key),
                onManageCues = remember(song) { { cuesSong.value = song } },
                activeSlot = if (drawerActiveSongId.value == song.id) drawerActiveSlot.value else 0,
            )
        }
    }
}
