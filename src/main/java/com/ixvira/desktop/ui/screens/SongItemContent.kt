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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.viewmodel.DesktopViewModel

private class SongItemContent(
    val items: List<SongEntity>,
    val detailSong: MutableState<SongEntity?>,
    val audioMap: Map<String, LocalAudioMappingEntity>,
    val patchMap: Map<String, LocalPatchEntity>,
    val lyricsMap: Map<String, *>,
    val midiPatches: State<List<MidiPatchEntity>>,
    val editingSong: MutableState<SongEntity?>,
    val lyricsSong: MutableState<SongEntity?>,
    val viewModel: DesktopViewModel,
    val vocalistSong: MutableState<SongEntity?>,
    val patchSong: MutableState<SongEntity?>,
    val isProLicensed: State<Boolean>,
    val showMidiUpgradePrompt: MutableState<Boolean>,
    val offsetSong: MutableState<SongEntity?>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Index must lie within items, or this throws.
        val song = items[index]
        // Audio, patch, lyrics and MIDI patches are all looked up by this normalized title and
        // artist key, not by song id, so two songs with the same key share those links.
        val nt = normalizedSongKey(song.title, song.artist)
        // Selection compares ids, not whole entities, so an edited copy of the shown song stays
        // highlighted.
        val isSelected = detailSong.value?.id == song.id
        Box(
            modifier = Modifier
                .then(
                    if (isSelected) Modifier.border(
                        2.dp,
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
                        RoundedCornerShape(12.dp)
                    ) else Modifier
                )
        ) {
            // A song counts as having audio only when its mapping holds a URI. The remembered
            // callbacks are keyed on the song, so they are rebuilt when the entity changes.
            SongListItem(
                song,
                audioMap[nt]?.audioUri != null,
                patchMap[nt],
                lyricsMap[nt] != null,
                midiPatches.value.filter { it.songTitle == nt },
                remember(song) { { editingSong.value = song } },
                remember(song) { { lyricsSong.value = song } },
                { viewModel.unlinkAudio(song) },
                { viewModel.unlinkLyrics(song) },
                remember(song) { { vocalistSong.value = song } },
                remember(song) { { patchSong.value = song } },
                {
                    // Sending MIDI requires a Pro licence; otherwise offer the upgrade
                    if (isProLicensed.value) {
                        viewModel.sendMidiPatch(song)
                    } else {
                        showMidiUpgradePrompt.value = true
                    }
                },
                remember(song) { { offsetSong.value = song } },
                {
                    viewModel.deleteSong(song)
                    // Clear the detail pane only when it shows the deleted song; any other open
                    // song stays.
                    if (detailSong.value?.id == song.id) {
                        detailSong.value = null
                    }
                },
                remember(song) { { detailSong.value = song } }
            )
        }
    }
}
