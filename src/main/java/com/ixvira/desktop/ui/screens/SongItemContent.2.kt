/*
 * Builds one song row of a lazy list from an index. It looks up the song's audio mapping, patch,
 * lyrics and MIDI patches by a key normalized from title and artist, then hands these to
 * SongListItem along with callbacks. Most callbacks store the song in a shared MutableState or
 * pass it to the view model, and the MIDI callback chooses between the two by license state.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.viewmodel.DesktopViewModel

class SongItemContent(
    private val items: List<com.ixvira.desktop.data.entity.SongEntity>,
    private val audioMap: Map<String, com.ixvira.desktop.data.entity.LocalAudioMappingEntity>,
    private val patchMap: Map<String, com.ixvira.desktop.data.entity.LocalPatchEntity>,
    private val lyricsMap: Map<String, Any?>,
    private val midiPatches: State<List<MidiPatchEntity>>,
    private val editingSong: MutableState<SongEntity?>,
    private val lyricsSong: MutableState<SongEntity?>,
    private val viewModel: DesktopViewModel,
    private val vocalistSong: MutableState<SongEntity?>,
    private val patchSong: MutableState<SongEntity?>,
    private val isProLicensed: State<Boolean>,
    private val showMidiUpgradePrompt: MutableState<Boolean>,
    private val offsetSong: MutableState<SongEntity?>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the index must come from
        // this same list.
        val song = items[index]
        val songKey = normalizedSongKey(song.title, song.artist)
        // False both when the key has no mapping and when the mapping's audioUri is null.
        val hasAudio = audioMap[songKey]?.audioUri != null
        val patch = patchMap[songKey]
        // A key present with a null value counts the same as a missing key.
        val hasLyrics = lyricsMap[songKey] != null
        // MIDI patches are matched by comparing their songTitle with the normalized key
        val songMidi = midiPatches.value.filter { it.songTitle == songKey }
        SongListItem(
            song = song,
            hasAudio = hasAudio,
            patch = patch,
            hasLyrics = hasLyrics,
            midiPatches = songMidi,
            onEdit = { editingSong.value = song },
            onEditLyrics = { lyricsSong.value = song },
            onAutoSyncLyrics = { viewModel.autoSyncLyricsForSong(song) },
            onResyncLyrics = { viewModel.resyncLyricsForSong(song) },
            onEditVocalist = { vocalistSong.value = song },
            onEditPatch = { patchSong.value = song },
            onEditMidi = {
                if (isProLicensed.value) {
                    viewModel.openMidiControlForSong(song)
                } else {
                    showMidiUpgradePrompt.value = true
                }
            },
            onAdjustOffset = { offsetSong.value = song },
            onDelete = { viewModel.deleteSong(song) }
        )
    }
}
