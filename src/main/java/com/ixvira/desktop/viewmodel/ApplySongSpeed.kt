package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.audio.DesktopAudioPlaybackEngine
import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun sanitizeSongSpeed(speed: Float): Float = DesktopAudioPlaybackEngine.sanitizeSpeed(speed)

/** The speed the engine plays at: the song's own speed times the whole set's speed. */
internal fun DesktopViewModel.effectiveSpeed(songSpeed: Float): Float = sanitizeSongSpeed(songSpeed * _playbackSpeed.value)

/** The song card's speed: saved with the active song and played times the whole set's speed. */
fun DesktopViewModel.setSongSpeed(speed: Float): Job = scope.launch {
    val song = _sessionState.value.activeSongId?.let { repository.getSongById(it) } ?: return@launch
    applySongSpeed(song.title, song.artist, speed)
}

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
        _currentSongSpeedState.value = clamped
        audioEngine.setSpeed(effectiveSpeed(clamped))
    }

    // Runs even for inactive songs, so the queue is rebuilt after every stored speed change.
    refreshGaplessQueue()
}
