package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.normalizedSongKey

private suspend fun DesktopViewModel.applySongSpeed(songTitle: String, artist: String, speed: Float) {
    val nk = normalizedSongKey(songTitle, artist)
    val clamped = sanitizeSongSpeed(speed)
    val existing = repository.getExtras(nk) ?: SongExtrasEntity(nk)
    // Merge with the existing extras row so the other extras fields are kept.
    repository.insertExtras(existing.copy(speed = clamped))

    val current = _sessionState.value
    val activeSong = current.activeSongId?.let { repository.getSongById(it) }
    // The live engine changes only when the active song has the same normalized title and artist
    // key.
    if (activeSong != null && normalizedSongKey(activeSong.title, activeSong.artist) == nk) {
        currentSongSpeed = clamped
        audioEngine.setSpeed(effectiveSpeed(clamped))
    }

    // Runs even for inactive songs, so the queue is rebuilt after every stored speed change.
    refreshGaplessQueue()
}
