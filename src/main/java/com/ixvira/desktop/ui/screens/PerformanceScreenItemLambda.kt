/*
 * Draws one row of the performance song list: the class captures the song list, per-song lookup
 * maps, permission flags and shared Compose state once, and invoke is called with each row index.
 * Each call reads the song at that index and builds a normalized title-and-artist key. It uses
 * that key to look up audio, patch, lyrics, timestamps and MIDI patches, then passes everything to
 * PerformanceSongItem. Row actions are small objects bound to the view model, index or song, and
 * two of them write into the shared swap and metronome states.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Every map is keyed by the normalized song key rather than by song id, so two songs with the same
 * title and artist share the same audio, patch, lyrics and cue entries.
 */
internal class PerformanceScreenItemLambda(
    private val items: List<SongEntity>,
    private val selectedSongIndexState: State<Int?>,
    private val audioMap: Map<String, LocalAudioMappingEntity>,
    private val patchMap: Map<String, LocalPatchEntity>,
    private val lyricsMap: Map<String, String>,
    private val canEdit: Boolean,
    private val canPlay: Boolean,
    private val canReorder: Boolean,
    private val canFireCues: Boolean,
    private val timestampMap: Map<String, List<SongFlowTimestamp>>,
    private val midiPatchMap: Map<String, List<LocalMidiPatchEntity>>,
    private val sessionState: State<SessionState>,
    private val viewModel: DesktopViewModel,
    private val swapSongIndexState: MutableState<Int?>,
    private val metronomeSongState: MutableState<SongEntity?>,
    private val drawerActiveSongIdState: State<String?>,
    private val drawerActiveSlotState: State<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, since List.get throws for an out-of-range index.
        val song = items[index]
        val nt = normalizedSongKey(song.title, song.artist)
        val sel = selectedSongIndexState.value
        // A null selection never equals an index, so no row gets a border; with selection 3, only
        // the row at index 3 is bordered.
        val isSelected = sel == index
        Box(
            modifier = if (isSelected) Modifier.border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f), RoundedCornerShape(14.dp)) else Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            PerformanceSongItem(
                index = index,
                song = song,
                isActive = sessionState.value.activeSongId == song.id,
                hasAudio = audioMap[nt]?.audioUri != null,
                patch = patchMap[nt],
                hasLyrics = lyricsMap[nt] != null,
                canEdit = canEdit,
                canPlay = canPlay,
                canReorder = canReorder,
                canFireCues = canFireCues,
                timestamps = timestampMap[nt].orEmpty(),
                midiPatches = midiPatchMap[nt].orEmpty(),
                onPlay = PlaySongAction(viewModel, index, canPlay, song),
                onEditSong = remember(canEdit, index) { EditSongAction(canEdit, index, swapSongIndexState) },
                onMetronome = remember(canEdit, song) { MetronomeSongAction(canEdit, song, metronomeSongState) },
                onSelectSong = SelectSongAction(viewModel, index),
                onDuplicateSong = EmptyAction,
                onSetSongKey = SongKeyAction(viewModel, song, nt),
                onMoveUp = ReorderFirstAction(canReorder, viewModel, index),
                onMoveDown = ReorderSecondAction(canReorder, viewModel, index),
                onFireCue = FireCueAction(canFireCues, viewModel, song),
                triggeredCueSlot = if (drawerActiveSongIdState.value == song.id) {
                    drawerActiveSlotState.value
                } else {
                    // A row whose song is not the drawer's active song reports slot 0.
                    0
                },
            )
        }
    }
}
