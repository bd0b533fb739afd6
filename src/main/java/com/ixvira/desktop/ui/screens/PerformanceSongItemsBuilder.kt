/*
 * Emits one PerformanceSongCard per song in the active setlist into a lazy list, and wires each
 * card's callbacks to small action objects bound to that card's song and index. The State holders
 * are read only when invoke or an item's content runs, so the songs, selection, session state and
 * drawer values are current then. The permission flags and lookup maps are fixed for the builder's
 * lifetime. Each per-song lookup uses the song id, and a missing entry gives a null mapping or an
 * empty list.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.network.protocol.SessionState
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Builds the LazyListScope items block for the performance song list.
 */
internal class PerformanceSongItemsBuilder(
    private val activeSetlistSongs: State<List<SongEntity>>,
    private val selectedSongIndex: State<Int>,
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
    private val swapSongIndex: MutableState<Int>,
    private val metronomeSong: MutableState<SongEntity?>,
    private val drawerActiveSongId: State<String?>,
    private val drawerActiveSlot: State<Int?>
) : LazyListScope.() -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The songs are read once, so the list given to itemsIndexed and the total passed to each
        // card come from the same snapshot even if the state changes mid-build.
        val songs = activeSetlistSongs.value
        // SongIdKey keys items by song id, so a card keeps its identity when songs move, and ids
        // must be unique because lazy lists reject duplicate keys. Only the card whose index
        // equals the selected index is active: with selectedSongIndex 2, only the third card is.
        // Both slot callbacks reuse ActivePatchSlotAction, tagged "audio" and "midi_patch".
        scope.itemsIndexed(
            songs,
            key = SongIdKey
        ) { idx, song ->
            PerformanceSongCard(
                song = song,
                songIndex = idx,
                total = songs.size,
                isActive = idx == selectedSongIndex.value,
                audioMapping = audioMap[song.id],
                patchMapping = patchMap[song.id],
                hasLyrics = lyricsMap.containsKey(song.id),
                canEdit = canEdit,
                canPlay = canPlay,
                canReorder = canReorder,
                canFireCues = canFireCues,
                cues = timestampMap[song.id] ?: emptyList(),
                availableMidiPatches = midiPatchMap[song.id] ?: emptyList(),
                sessionState = sessionState.value,
                onSelect = PlaySongAction(canPlay, viewModel, song),
                onSwap = SwapSongIndexAction(canEdit, idx, swapSongIndex),
                onOpenMetronome = MetronomeSongAction(canEdit, song, metronomeSong),
                onSaveLyrics = NoOpAction,
                onOpenAudioMap = NoOpAction,
                onOpenPatchMap = NoOpAction,
                onSetActiveSlot = ActivePatchSlotAction(viewModel, song, "audio"),
                onMoveUp = MoveSongUpAction(canReorder, viewModel, idx),
                onMoveDown = MoveSongDownAction(canReorder, viewModel, idx),
                onJumpToTimestamp = JumpToTimestampAction(canFireCues, viewModel, song),
                onSwitchPatch = ActivePatchSlotAction(viewModel, song, "midi_patch"),
                onOpenActiveList = NoOpAction,
                drawerActiveSongId = drawerActiveSongId.value,
                drawerActiveSlot = drawerActiveSlot.value
            )
        }
    }
}
