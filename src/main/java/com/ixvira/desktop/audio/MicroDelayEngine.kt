package com.ixvira.desktop.audio

import com.ixvira.desktop.util.DesktopPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The output settings of the metronome click and the sample playback: which ear each plays in and
 * how loud the click is. Each change goes to its engine and is kept in DesktopPreferences, and the
 * stored values are applied to the engines when this is created.
 *
 * Channel codes are 1 for left, 0 for both and 2 for right; the preferences store them as "LEFT",
 * "BOTH" and "RIGHT".
 */
class MicroDelayEngine(
    private val metronome: DesktopMetronomeEngine,
    private val playback: DesktopAudioPlaybackEngine,
) {
    private val _metronomeChannel = MutableStateFlow(channelCode(DesktopPreferences.metronomeChannel))
    val metronomeChannel: StateFlow<Int> = _metronomeChannel.asStateFlow()

    private val _audioVolume = MutableStateFlow(DesktopPreferences.clickVolume)
    val audioVolume: StateFlow<Float> = _audioVolume.asStateFlow()

    private val _sampleChannel = MutableStateFlow(channelCode(DesktopPreferences.sampleChannel))
    val sampleChannel: StateFlow<Int> = _sampleChannel.asStateFlow()

    init {
        metronome.setChannel(_metronomeChannel.value)
        metronome.setVolume(_audioVolume.value)
        playback.setChannel(_sampleChannel.value)
    }

    /** Metronome click channel. */
    fun setChannel(channel: Int) {
        metronome.setChannel(channel)
        DesktopPreferences.metronomeChannel = channelName(channel)
        _metronomeChannel.value = channel
    }

    /** Click gain, 0.0–3.0 (0–300 %). */
    fun setAudioVolume(volume: Float) {
        metronome.setVolume(volume)
        DesktopPreferences.clickVolume = volume
        _audioVolume.value = volume
    }

    /** Sample (backing track) channel. */
    fun setSampleChannel(channel: Int) {
        playback.setChannel(channel)
        DesktopPreferences.sampleChannel = channelName(channel)
        _sampleChannel.value = channel
    }

    private fun channelCode(name: String): Int = when (name) {
        "LEFT" -> 1
        "RIGHT" -> 2
        else -> 0
    }

    private fun channelName(code: Int): String = when (code) {
        1 -> "LEFT"
        2 -> "RIGHT"
        else -> "BOTH"
    }
}
