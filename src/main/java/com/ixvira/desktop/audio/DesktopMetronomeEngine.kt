/*
 * Synthesizes metronome clicks as 16-bit stereo PCM and streams them to a javax.sound
 * SourceDataLine from a coroutine. start() stops any earlier run, bumps a generation counter,
 * seeds the volatile live fields and pre-renders four click buffers. It then launches a loop that
 * picks a click for each sub-tick from the beat's accent level and pads the rest of the interval
 * with silence, so the line's blocking writes pace the timing. The update methods change live
 * fields that the loop rereads every sub-tick, while volume and channel are baked into the buffers
 * and apply only from the next start(). stop() and each job's finally block share the line and
 * playing flag under the instance lock.
 */
package com.ixvira.desktop.audio

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Desktop metronome — plays synthesized tick sounds via javax.sound.sampled.
 *
 * Features:
 * - Per-beat accent patterns
 * - Subdivision support (eighth notes, triplets, 16th notes)
 * - Live BPM and time-signature updates via volatile state
 */
class DesktopMetronomeEngine {
    companion object {
        private const val SAMPLE_RATE = 44100
        private const val CLICK_DURATION_MS = 30
        private const val SUBDIVISION_CLICK_DURATION_MS = 15

        /**
         * Levels are 3 for strong, 2 for medium and 1 for soft; a numerator outside 2..12 gets a 3
         * followed by 1s with at least one entry, so 0 or -5 gives [3] and 13 gives 3 then twelve
         * 1s.
         */
        fun defaultAccentPattern(numerator: Int): List<Int> = when (numerator) {
            2 -> listOf(3, 1)
            3 -> listOf(3, 1, 1)
            4 -> listOf(3, 1, 2, 1)
            5 -> listOf(3, 1, 1, 2, 1)
            6 -> listOf(3, 1, 1, 2, 1, 1)
            7 -> listOf(3, 1, 1, 2, 1, 1, 1)
            8 -> listOf(3, 1, 1, 1, 2, 1, 1, 1)
            9 -> listOf(3, 1, 1, 2, 1, 1, 2, 1, 1)
            10 -> listOf(3, 1, 1, 2, 1, 1, 2, 1, 1, 1)
            11 -> listOf(3, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1)
            12 -> listOf(3, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1)
            else -> List(numerator.coerceAtLeast(1)) { i -> if (i == 0) 3 else 1 }
        }

        /**
         * Entries that are not integers are dropped before the size check, so "3,x,1,2" with
         * numerator 4 parses to three values and falls back to the default pattern.
         */
        fun parseAccentPattern(pattern: String, numerator: Int): List<Int> {
            if (pattern.isBlank()) return defaultAccentPattern(numerator)
            val parsed = pattern.split(",").mapNotNull { it.trim().toIntOrNull() }
            return if (parsed.size == numerator) parsed else defaultAccentPattern(numerator)
        }
    }

    /**
     * SupervisorJob keeps a failed metronome job from cancelling the scope, so later start() calls
     * can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var metronomeJob: Job? = null
    private var sourceLine: SourceDataLine? = null
    /** Counts start() calls, so a stopped job's cleanup can tell that a newer start owns the state. */
    @Volatile private var generation = 0

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    /**
     * Read only when start() renders the click buffers.
     */
    internal var volumeMultiplier = 1.0f
    internal var currentChannel = 0 // 0 = all, 1 = left, 2 = right

    // Live-updatable state
    @Volatile
    private var liveBpm = 120
    @Volatile
    private var liveBeatsPerBar = 4
    @Volatile
    private var liveSubdivision = 1
    @Volatile
    private var liveAccentPattern = defaultAccentPattern(4)

    /**
     * The loop divides 60000 by this value each sub-tick, so the clamp keeps a beat between 200 ms
     * and 3000 ms.
     */
    fun updateBpm(bpm: Int) {
        liveBpm = bpm.coerceIn(20, 300)
    }

    fun updateTimeSignature(numerator: Int) {
        liveBeatsPerBar = numerator.coerceIn(2, 12)
        // A custom pattern that already matches the new beat count is kept; only a size mismatch
        // resets it.
        if (liveAccentPattern.size != liveBeatsPerBar) {
            liveAccentPattern = defaultAccentPattern(liveBeatsPerBar)
        }
    }

    fun updateSubdivision(sub: Int) {
        // The loop divides the beat interval by this value and uses it as a modulus, so it must
        // stay at least 1.
        liveSubdivision = sub.coerceAtLeast(1)
    }

    fun updateAccentPattern(pattern: List<Int>) {
        // Not checked against the bar length; beats beyond its end play at level 1 in the loop.
        liveAccentPattern = pattern
    }

    fun setVolume(gainMultiplier: Float) {
        volumeMultiplier = gainMultiplier.coerceIn(0.0f, 3.0f)
    }

    fun setChannel(channel: Int) {
        currentChannel = channel.coerceIn(0, 2)
    }

    fun start(
        bpm: Int,
        beatsPerBar: Int = 4,
        startTimestamp: Long = 0,
        latencyOffsetMs: Long = 0,
        subdivision: Int = 1,
        accentPattern: List<Int> = emptyList()
    ) {
        // Cancels the previous job and closes its line first, so two loops never write clicks at
        // the same time.
        stop()
        // The old job's finally compares its own generation with this one, so it cannot clear the
        // playing flag that this call sets next.
        val gen = synchronized(this) { ++generation }
        _isPlaying.value = true
        val sub = subdivision.coerceAtLeast(1)
        val pattern = if (accentPattern.size == beatsPerBar) accentPattern
                      else defaultAccentPattern(beatsPerBar)

        // Set initial live state
        liveBpm = bpm
        liveBeatsPerBar = beatsPerBar
        liveSubdivision = sub
        liveAccentPattern = pattern

        // These only align a mid-session join; the loop recomputes intervals from the live fields.
        // At 120 BPM with subdivision 3, the beat is 500 ms and the sub-tick 166 ms after integer
        // division.
        val beatIntervalMs = 60000L / bpm
        val subIntervalMs = beatIntervalMs / sub

        // Pre-generate click audio at different levels/pitches
        val accentSamples = generateStereoClick(1500.0, CLICK_DURATION_MS, 1.0, volumeMultiplier)
        val normalSamples = generateStereoClick(1000.0, CLICK_DURATION_MS, 0.75, volumeMultiplier) // Medium
        val softSamples   = generateStereoClick(800.0, CLICK_DURATION_MS, 0.35, volumeMultiplier)  // Weak
        val subTickSamples = generateStereoClick(1100.0, SUBDIVISION_CLICK_DURATION_MS, 0.25, volumeMultiplier)

        // IO dispatcher because SourceDataLine.write blocks until buffer space is free.
        metronomeJob = scope.launch(Dispatchers.IO) {
            var opened: SourceDataLine? = null
            try {
                val format = AudioFormat(SAMPLE_RATE.toFloat(), 16, 2, true, false)
                val info = DataLine.Info(SourceDataLine::class.java, format)
                val line = (AudioSystem.getLine(info) as SourceDataLine).apply {
                    // 44100 frames times 2 channels times 2 bytes gives 176400 bytes, one second
                    // of audio.
                    open(format, SAMPLE_RATE * 2 * 2) // ~1 sec buffer
                    start()
                }
                opened = line
                // Stored only while the job is still active, so a stop() that already ran does not
                // get a line left behind in the shared field.
                synchronized(this@DesktopMetronomeEngine) { if (isActive) sourceLine = line }

                // A timestamp of zero or less means play at once; the latency offset is applied
                // only with a real timestamp.
                val adjustedTimestamp = if (startTimestamp > 0L) {
                    startTimestamp + latencyOffsetMs
                } else {
                    0L
                }
                val elapsedMs = if (adjustedTimestamp > 0L) {
                    System.currentTimeMillis() - adjustedTimestamp
                } else {
                    0L
                }

                var tickCount = 0L // counts sub-ticks from timestamp start

                // Example: elapsed 1250 ms at a 500 ms sub-tick gives tickCount 3, so playback
                // waits until 1500 ms and starts on sub-tick 3, keeping bar position aligned with
                // the shared timeline.
                if (elapsedMs > 500L && adjustedTimestamp > 0L) {
                    // Joining mid-session: start on the next sub-tick
                    tickCount = elapsedMs / subIntervalMs + 1
                    val nextTickTime = adjustedTimestamp + tickCount * subIntervalMs
                    val sleepMs = nextTickTime - System.currentTimeMillis()
                    if (sleepMs > 0) delay(sleepMs)
                } else if (adjustedTimestamp > 0L) {
                    // Wait for the scheduled start
                    val sleepMs = adjustedTimestamp - System.currentTimeMillis()
                    if (sleepMs > 0) delay(sleepMs)
                }

                // Timing comes from the amount of audio written rather than from delays; each
                // iteration writes exactly one sub-interval when the click fits inside it.
                while (isActive) {
                    // Read live state
                    val currentBpm = liveBpm
                    val currentSub = liveSubdivision
                    val currentPattern = liveAccentPattern
                    val currentBeats = liveBeatsPerBar
                    val currentBeatInterval = 60000L / currentBpm
                    val currentSubInterval = currentBeatInterval / currentSub
                    val totalSubsPerBar = currentBeats * currentSub

                    // Example: 4 beats with subdivision 2 gives 8 sub-ticks per bar; tickCount 13
                    // maps to 5, an off-beat sub-tick, while 12 maps to 4, main beat index 2.
                    val subTickInBar = (tickCount % totalSubsPerBar).toInt()
                    val isMainBeat = (subTickInBar % currentSub) == 0

                    val samples: ByteArray?
                    val playDurationMs: Long

                    if (isMainBeat) {
                        val mainBeatIdx = subTickInBar / currentSub
                        val level = if (mainBeatIdx in currentPattern.indices) {
                            currentPattern[mainBeatIdx]
                        } else 1
                        // Level 0 writes silence instead of a click; any level other than 0 to 3
                        // plays the medium click.
                        samples = when (level) {
                            0 -> null // Mute
                            3 -> accentSamples
                            2 -> normalSamples
                            1 -> softSamples
                            else -> normalSamples
                        }
                        playDurationMs = CLICK_DURATION_MS.toLong()
                    } else {
                        samples = subTickSamples
                        playDurationMs = SUBDIVISION_CLICK_DURATION_MS.toLong()
                    }

                    // Write click audio
                    if (samples != null) {
                        line.write(samples, 0, samples.size)
                        // Pad remaining interval with silence
                        val silenceMs = currentSubInterval - playDurationMs
                        if (silenceMs > 0) {
                            val silenceFrames = (SAMPLE_RATE * silenceMs / 1000).toInt()
                            val silenceBytes = ByteArray(silenceFrames * 4) // stereo 16-bit = 4 bytes per frame
                            line.write(silenceBytes, 0, silenceBytes.size)
                        }
                    } else {
                        // Muted beat — write full sub-interval of silence
                        val silenceFrames = (SAMPLE_RATE * currentSubInterval / 1000).toInt()
                        val silenceBytes = ByteArray(silenceFrames * 4)
                        line.write(silenceBytes, 0, silenceBytes.size)
                    }

                    // Counts sub-ticks across bars; the modulo above turns it into the position
                    // within the current bar.
                    tickCount++
                }
            } catch (_: Exception) {
                // Audio line may be unavailable
            } finally {
                // A newer start() may already have stored its own line and set the flag, so this
                // job closes only its own line and clears the shared state only while it is current.
                try {
                    opened?.stop()
                    opened?.close()
                } catch (_: Exception) { }
                synchronized(this@DesktopMetronomeEngine) {
                    if (sourceLine === opened) sourceLine = null
                    if (generation == gen) _isPlaying.value = false
                }
            }
        }
    }

    fun stop() {
        // The flag is cleared right away without waiting for the cancelled job to finish its own
        // cleanup.
        metronomeJob?.cancel()
        metronomeJob = null
        synchronized(this) {
            try {
                sourceLine?.stop()
                sourceLine?.close()
            } catch (_: Exception) { }
            sourceLine = null
        }
        _isPlaying.value = false
    }

    /**
     * Generate a short stereo click sound in PCM 16-bit signed little-endian format.
     */
    private fun generateStereoClick(frequencyHz: Double, durationMs: Int, amplitude: Double, volume: Float): ByteArray {
        // Frames, not bytes: 30 ms gives 1323 frames and 15 ms gives 661 after integer division.
        val numSamples = SAMPLE_RATE * durationMs / 1000
        val pcm = ByteArray(numSamples * 4) // 2 channels * 2 bytes/sample
        
        for (i in 0 until numSamples) {
            val t = i.toDouble() / SAMPLE_RATE
            // Linear decay envelope
            val envelope = 1.0 - (i.toDouble() / numSamples)
            // Amplitude times volume can reach 3.0, so the scaled value may exceed the 16-bit
            // range and is clipped by the coerce below.
            val rawSample = sin(2.0 * Math.PI * frequencyHz * t) * envelope * amplitude * volume
            
            // Scale to 16-bit signed integer
            val shortVal = (rawSample * Short.MAX_VALUE.toDouble())
                .coerceIn(-Short.MAX_VALUE.toDouble(), Short.MAX_VALUE.toDouble()).toInt().toShort()
            
            // Mute one side depending on channel (0 = both, 1 = left ONLY, 2 = right ONLY)
            val leftSample = if (currentChannel == 2) 0.toShort() else shortVal
            val rightSample = if (currentChannel == 1) 0.toShort() else shortVal
            
            // Pack into stereo little-endian: [L-low], [L-high], [R-low], [R-high]
            val byteIdx = i * 4
            // Each frame is four bytes: left low, left high, right low, right high.
            pcm[byteIdx] = (leftSample.toInt() and 0xFF).toByte()
            pcm[byteIdx + 1] = ((leftSample.toInt() shr 8) and 0xFF).toByte()
            pcm[byteIdx + 2] = (rightSample.toInt() and 0xFF).toByte()
            pcm[byteIdx + 3] = ((rightSample.toInt() shr 8) and 0xFF).toByte()
        }
        return pcm
    }

    fun destroy() {
        stop()
        // Cancelling the scope ends every job it launched, after stop() has already closed the
        // current line.
        scope.cancel()
    }
}
