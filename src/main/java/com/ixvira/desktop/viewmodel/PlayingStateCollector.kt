package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.network.client.ConnectionState
import com.ixvira.desktop.network.protocol.PlaybackState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Reacts to isPlaying changes: progress polling and auto-advance. */
internal class PlayingStateCollector(
    private val viewModel: DesktopViewModel,
    private val wasPlaying: Ref.BooleanRef
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val playing = value
        // Start/stop polling when playback state changes and reset progress when STOPPED
        if (playing && viewModel.progressPollingJob == null) {
            // The null check keeps a second polling job from starting while one already runs.
            viewModel.startProgressPolling()
        } else if (!playing) {
            viewModel.progressPollingJob?.cancel()
            // Clearing the reference lets the next play start polling again.
            viewModel.progressPollingJob = null
            // Only reset progress when transitioning to STOPPED, not PAUSED
            if (viewModel._sessionState.value.playbackState == PlaybackState.STOPPED) {
                viewModel._audioProgress.value = 0f
                viewModel._audioPositionMs.value = 0L
                viewModel._audioDurationMs.value = 0L
            }
        }

        // Auto-advance: owner-only — only the continuous play owner may initiate
        // auto-advance.
        val justFinished = wasPlaying.element && !playing
        // Stored before the early returns so the next emission compares against this state.
        wasPlaying.element = playing
        if (justFinished) {
            // Only advance on a natural track end.
            if (!viewModel.audioEngine.consumeNaturalEnd()) {
                // A stop that is not a natural end also clears a pending skip, so the request
                // cannot swallow a later natural end.
                viewModel._skipNextAutoAdvance = false
                return
            }
            // Skip one auto-advance when requested.
            if (viewModel._skipNextAutoAdvance) {
                viewModel._skipNextAutoAdvance = false
                return
            }
            // No auto-advance while disconnecting.
            if (viewModel._connectionState.value == ConnectionState.DISCONNECTING) return
            if (viewModel._sessionState.value.continuousPlayDeviceId != viewModel.deviceId) return
            val currentSongId = viewModel._sessionState.value.activeSongId ?: return
            val songs = viewModel._activeSetlistSongs.value
            val currentIndex = songs.indexOfFirst { it.id == currentSongId }
            // No advance on the last song or when the active song is not found (index -1); an
            // empty list gives an empty range.
            if (currentIndex in 0 until songs.size - 1) {
                val nextSong = songs[currentIndex + 1]
                val nt = normalizedSongKey(nextSong.title, nextSong.artist)
                // Play the next song only if it has local audio; otherwise stop.
                val hasAudio = viewModel.allAudioMappings.value.any {
                    // Mappings are matched on the normalized title and artist key stored in
                    // songTitle.
                    it.songTitle == nt && it.audioUri != null
                }
                if (hasAudio) {
                    viewModel.requestPlaySong(nextSong.id)
                } else {
                    // Position and start time are zeroed so the stopped state does not keep the
                    // finished song's timing.
                    viewModel._sessionState.value = viewModel._sessionState.value.copy(
                        playbackState = PlaybackState.STOPPED,
                        pausedAtPositionMs = 0L,
                        playbackStartTimestamp = 0L
                    )
                    viewModel.stopLocalPlayback()
                }
            }
        }
    }
}
