package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.network.protocol.SessionState
import kotlinx.coroutines.flow.FlowCollector

/** Follows the active song for the detached lyrics window and the selected index. */
internal class DetachedLyricsCollector(
    private val viewModel: DesktopViewModel
) : FlowCollector<SessionState> {
    override suspend fun emit(value: SessionState) {
        val songId = value.activeSongId
        // Update lyrics if detached window is open
        if (songId != null && viewModel._detachedLyrics.value != null) {
            // Returning here also skips the index sync below when the song is missing.
            val song = viewModel.repository.getSongById(songId) ?: return
            val nk = normalizedSongKey(song.title, song.artist)
            val lyricsEntity = viewModel.repository.getLyrics(nk)
            if (lyricsEntity != null && lyricsEntity.lyrics.isNotBlank()) {
                viewModel._detachedLyrics.value = DesktopViewModel.DetachedLyricsData(song, lyricsEntity.lyrics)
            } else {
                // Blank or missing lyrics still replace the data, so the window shows the new song
                // instead of the previous text.
                viewModel._detachedLyrics.value = DesktopViewModel.DetachedLyricsData(song, "")
            }
        }
        // Keep selectedSongIndex in line with the active song.
        if (songId != null) {
            val songs = viewModel._activeSetlistSongs.value
            val idx = songs.indexOfFirst { it.id == songId }
            // An active song that is not in the setlist leaves the selection unchanged.
            if (idx >= 0) viewModel._selectedSongIndex.value = idx
        }
    }
}
