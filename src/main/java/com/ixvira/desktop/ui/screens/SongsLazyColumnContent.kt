/*
 * Fills a LazyListScope with one item per song in filteredSongs. The constructor captures the song
 * list, three lookup maps keyed by String, the patch list state, the licence flag and several
 * MutableState holders. On invoke, it hands all of these to scope.items, together with key and
 * content-type providers built from the same list. Every row receives the same holder objects.
 * When one row writes detailSong, editingSong or another holder, any composable that reads that
 * holder sees the change.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * The State and MutableState fields are passed as holders rather than unwrapped values. Rows
 * therefore read values at composition time, and their writes go back to the shared objects owned
 * by the caller.
 */
internal class SongsLazyColumnContent(
    private val filteredSongs: List<SongEntity>,
    private val detailSong: MutableState<SongEntity?>,
    private val audioMap: Map<String, LocalAudioMappingEntity>,
    private val patchMap: Map<String, LocalPatchEntity>,
    private val lyricsMap: Map<String, LyricsEntity>,
    private val midiPatches: State<List<MidiPatchEntity>>,
    private val editingSong: MutableState<SongEntity?>,
    private val lyricsSong: MutableState<SongEntity?>,
    private val viewModel: DesktopViewModel,
    private val vocalistSong: MutableState<SongEntity?>,
    private val patchSong: MutableState<SongEntity?>,
    private val isProLicensed: State<Boolean>,
    private val showMidiUpgradePrompt: MutableState<Boolean>,
    private val offsetSong: MutableState<SongEntity?>
) : Function1<LazyListScope, Unit> {
    /**
     * The item count is filteredSongs.size, so the key, content-type and content providers receive
     * indices from 0 to size minus 1. For example, three songs give indices 0, 1 and 2, and an
     * empty list emits no items.
     */
    override fun invoke(scope: LazyListScope) {
        scope.items(
            filteredSongs.size,
            SongsLazyItemKey(filteredSongs),
            SongsLazyContentType(filteredSongs),
            SongsLazyItemContent(
                filteredSongs = filteredSongs,
                detailSong = detailSong,
                audioMap = audioMap,
                patchMap = patchMap,
                lyricsMap = lyricsMap,
                midiPatches = midiPatches,
                editingSong = editingSong,
                lyricsSong = lyricsSong,
                viewModel = viewModel,
                vocalistSong = vocalistSong,
                patchSong = patchSong,
                isProLicensed = isProLicensed,
                showMidiUpgradePrompt = showMidiUpgradePrompt,
                offsetSong = offsetSong
            )
        )
    }
}
