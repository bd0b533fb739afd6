/*
 * Builds the composable row content for each song in a lazy song list, plus the key and
 * content-type functions that go with it. SongsLazyItemContent packs the song list, lookup maps,
 * dialog states and view model into one SongItemContent and returns a lambda that the lazy list
 * calls with each index. For that index, invoke reads the song, derives a normalized title/artist
 * key, looks up linked audio, patch, lyrics and MIDI patches by that key, and hands SongListItem
 * the results along with its click handlers. The handlers write the song into a shared
 * MutableState, call a view model action, or raise the upgrade prompt.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.autoSyncLyricsForSong
import com.ixvira.desktop.viewmodel.deleteSong
import com.ixvira.desktop.viewmodel.resyncLyricsForSong
import com.ixvira.desktop.viewmodel.sendMidiPatch
import com.ixvira.desktop.viewmodel.unlinkAudio
import com.ixvira.desktop.viewmodel.unlinkLyrics

/**
 * Renders the song at a list index (the halves SongItemContent.kt and .2.kt joined). Each edit action
 * stores that song in its MutableState, so only one song per dialog is selected at a time.
 */
internal class SongItemContent(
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
) {

    /**
     * The index must be within items; the lazy list passes indexes from the same list that built
     * this holder.
     */
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        val song = items[index]
        // The audio, patch and lyrics maps and the MIDI patches' songTitle are all matched on this
        // normalized key, not on the song id.
        val nt = normalizedSongKey(song.title, song.artist)
        // Selection is by id, so a row stays highlighted even if the detail state holds a
        // different copy of the same song.
        val isSelected = detailSong.value?.id == song.id
        // When the row is not selected, the plain Modifier leaves the chain unchanged. When it is
        // selected, the row gets a 2 dp border in the primary color at 60% alpha with 12 dp
        // rounded corners.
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
            // Audio counts as linked only when a mapping exists and its audioUri is non-null,
            // while lyrics count when any map entry exists. The MIDI patch list is filtered again
            // on every recomposition. remember(song) reuses a handler until the song object
            // changes.
            SongListItem(
                song,
                audioMap[nt]?.audioUri != null,
                patchMap[nt],
                lyricsMap[nt] != null,
                midiPatches.value.filter { it.songTitle == nt },
                remember(song) { EditSongItemClick(song, editingSong) },
                remember(song) { LyricsSongItemClick(song, lyricsSong) },
                { viewModel.unlinkAudio(song) },
                { viewModel.unlinkLyrics(song) },
                remember(song) { VocalistItemClick(song, vocalistSong) },
                remember(song) { PatchItemClick(song, patchSong) },
                {
                    // Sending MIDI requires a Pro licence; otherwise offer the upgrade
                    if (isProLicensed.value) {
                        // The licence value is read when the row is clicked, not when it is
                        // composed, so a later licence change takes effect without recomposing the
                        // row.
                        viewModel.sendMidiPatch(song)
                    } else {
                        showMidiUpgradePrompt.value = true
                    }
                },
                remember(song) { { offsetSong.value = song } },
                {
                    // The delete is issued first, and then the detail selection is cleared if it
                    // pointed at this song, so the detail view does not keep showing a deleted
                    // entry.
                    viewModel.deleteSong(song)
                    if (detailSong.value?.id == song.id) {
                        detailSong.value = null
                    }
                },
                remember(song) { { detailSong.value = song } },
                remember(song) { PickAudioItemClick(viewModel, song) },
                { viewModel.autoSyncLyricsForSong(song) },
                { viewModel.resyncLyricsForSong(song) },
                {
                    if (isProLicensed.value) {
                        // This uses the same licence gate as sending a patch, and both share one
                        // upgrade-prompt flag.
                        viewModel.openMidiControlForSong(song)
                    } else {
                        showMidiUpgradePrompt.value = true
                    }
                }
            )
        }
    }
}

/** Keys rows by song id (SongIdSelector), so a row keeps its state when the song moves. */
internal fun SongsLazyItemKey(items: List<SongEntity>): (Int) -> Any =
    SongItemKey({ SongIdSelector()(it as SongEntity) }, items)

/**
 * Gives every row the content type produced from DefaultSongContentType for the matching entry in
 * items.
 */
internal fun SongsLazyContentType(items: List<SongEntity>): (Int) -> Any? =
    SongItemContentType(DefaultSongContentType, items)

internal fun SongsLazyItemContent(
    filteredSongs: List<SongEntity>,
    detailSong: MutableState<SongEntity?>,
    audioMap: Map<String, LocalAudioMappingEntity>,
    patchMap: Map<String, LocalPatchEntity>,
    lyricsMap: Map<String, *>,
    midiPatches: State<List<MidiPatchEntity>>,
    editingSong: MutableState<SongEntity?>,
    lyricsSong: MutableState<SongEntity?>,
    viewModel: DesktopViewModel,
    vocalistSong: MutableState<SongEntity?>,
    patchSong: MutableState<SongEntity?>,
    isProLicensed: State<Boolean>,
    showMidiUpgradePrompt: MutableState<Boolean>,
    offsetSong: MutableState<SongEntity?>
): @Composable LazyItemScope.(Int) -> Unit {
    // A single holder is made for each call, so every row reads from the filteredSongs list and
    // maps captured here.
    val content = SongItemContent(
        filteredSongs, detailSong, audioMap, patchMap, lyricsMap, midiPatches, editingSong, lyricsSong,
        viewModel, vocalistSong, patchSong, isProLicensed, showMidiUpgradePrompt, offsetSong
    )
    // The LazyItemScope receiver is passed explicitly, because invoke is a member of the holder
    // and not an extension.
    return { index -> content.invoke(this, index) }
}
