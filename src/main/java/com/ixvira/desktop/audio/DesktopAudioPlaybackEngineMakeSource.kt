/*
 * Opens a track source, prefetches it if asked, stores any failure and releases ready either way.
 */
package com.ixvira.desktop.audio

internal fun openTrackSource(src: DesktopAudioPlaybackEngine.TrackSource, seekMs: Long, prefetch: Boolean) {
    try {
        src.open(seekMs)
        if (prefetch) src.prefetch(1500L)
    } catch (e: Throwable) {
        src.openError = e
    }
    src.ready.countDown()
}
