/*
 * Builds the rows of a songs LazyColumn: the class is itself a function of LazyListScope, so an
 * instance can be passed as list content. For each song it looks up audio, patch and lyrics by the
 * song's record id, resolves a vocalist patch, and emits a SongRow followed by a divider. Each row
 * callback either stores the song in one of the shared MutableState holders or forwards to the
 * view model. Pro-only actions raise the upgrade prompt instead when the licence state is false.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

// Fills the songs LazyColumn with one row per filtered song.
private class SongsListContent(
    private val filteredSongs: List<SongEntity>,
    private val audioMap: Map<String, LocalAudioMappingEntity?>,
    private val patchMap: Map<String, LocalPatchEntity?>,
    private val lyricsMap: Map<String, LyricsEntity?>,
    private val midiPatches: State<List<MidiPatchEntity>>,
    private val editingSong: MutableState<SongEntity?>,
    private val lyricsSong: MutableState<SongEntity?>,
    private val viewModel: DesktopViewModel,
    private val vocalistSong: MutableState<SongEntity?>,
    private val patchSong: MutableState<SongEntity?>,
    private val isProLicensed: State<Boolean>,
    private val showMidiUpgradePrompt: MutableState<Boolean>,
    private val offsetSong: MutableState<SongEntity?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Record ids are the keys, so each id must be unique in filteredSongs, since Compose
        // rejects duplicate keys in a lazy list.
        scope.items(
            items = filteredSongs,
            key = { it.record.id },
        ) { song ->
            val audio = audioMap[song.record.id]
            // A missing key and a null map value both give null, so either case counts as no
            // patch; compatVocalist is then null too.
            val patch = patchMap[song.record.id]
            val bpm = song.record.bpm
            
            // Vocalist compatibility resolution: find first compatible vocalist
            val compatVocalist = patch?.vocalistPatchId?.let { vp ->
                midiPatches.value.find { it.id == vp && it.hasOctaveDoubler }
            }
            // A null lyrics record makes hasLyrics false.
            val lyrics = lyricsMap[song.record.id]
            
            // onEditPatch passes the current vocalistPatchId back, so changing the main patch
            // keeps the vocalist assignment; it passes null when no patch exists.
            SongRow(
                song = song,
                hasAudio = audio != null,
                hasPatch = patch != null,
                hasLyrics = lyrics != null,
                lyricsRecord = lyrics,
                bpm = bpm,
                compatVocalist = compatVocalist,
                onEditTags = { editingSong.value = song },
                onEditLyrics = { lyricsSong.value = song },
                onEditPatch = { patchId -> 
                    viewModel.updatePatch(song.record.id, patchId, patch?.vocalistPatchId) 
                },
                onEditVocalist = { 
                    if (!isProLicensed.value) {
                        // The licence is read at click time, not at composition; without Pro only
                        // the prompt is raised and vocalistSong is left unchanged.
                        showMidiUpgradePrompt.value = true
                    } else {
                        vocalistSong.value = song 
                    }
                },
                onEditPatchFull = { 
                    if (!isProLicensed.value) {
                        // Uses the same gate as the vocalist action, so patchSong is only set for
                        // Pro users.
                        showMidiUpgradePrompt.value = true
                    } else {
                        patchSong.value = song 
                    }
                },
                onPlayStem = { stemId, volume, audioCbs ->
                    viewModel.playStem(stemId, volume, audioCbs)
                },
                onSetStemVolume = { vol -> viewModel.setStemVolume(song.record.id, vol) },
                onStopStems = { viewModel.stopAllStems() },
                onCaptureTaps = { requiredTaps, onProgress, onComplete ->
                    viewModel.captureBpmTaps(requiredTaps, onProgress, onComplete)
                },
                onSaveTagsAndBpm = { title, artist, category, tags, bpmValue ->
                    viewModel.editSongTags(song.record.id, title, artist, category, tags, bpmValue)
                },
                onSaveOffset = { ms ->
                    viewModel.setStemOffsetCompensation(song.record.id, ms)
                },
                onEditOffset = { offsetSong.value = song },
                isProLicensed = isProLicensed.value,
                onProUpgradeClick = { showMidiUpgradePrompt.value = true }
            )
            // The divider is drawn after every row, including the last one.
            HorizontalDivider(color = DesktopTheme.borderSubtle)
        }
    }
}
