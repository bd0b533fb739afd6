/*
 * Saves a song's volume in its extras and, when that song is the active one, applies it to the
 * audio engine scaled by its mapped local volume.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.normalizedSongKey

internal suspend fun DesktopViewModel.runSetSongVolume(songTitle: String, artist: String, volume: Float) {
    val nk = normalizedSongKey(songTitle, artist)
    val existing = repository.getExtras(nk)
    // Clamped to 0..3 before storing, so a volume of 4.5 is saved as 3.
    val clamped = volume.coerceIn(0f, 3f)
    repository.insertExtras((existing ?: SongExtrasEntity(nk)).copy(volume = clamped))

    // Only apply to the engine when the edited song is the one currently playing
    val activeSongId = _sessionState.value.activeSongId ?: return
    val activeSong = repository.getSongById(activeSongId) ?: return
    val activeNk = normalizedSongKey(activeSong.title, activeSong.artist)
    if (activeNk != nk) return

    val mapping = repository.getAudioMapping(nk)
    val localVol = mapping?.localVolume ?: 1f
    // The product is clamped again: a stored volume of 2.5 with a local volume of 2 gives 5, which
    // is applied as 3.
    audioEngine.setVolume((clamped * localVol).coerceIn(0f, 3f))
}
