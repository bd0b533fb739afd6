/*
 * Plays two decoded audio files together through one Java Sound output line, with the first track
 * on the left channel and the second on the right. play() stops any earlier playback. It then
 * launches a coroutine on the IO dispatcher that decodes both sources from the same seek point,
 * mixes them block by block into 16-bit little-endian stereo, and writes each block to the line.
 * The engine's lock guards sourceLine and the generation check, so stop() on the caller's thread
 * can close the line the coroutine writes to.
 */
package com.ixvira.desktop.audio

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DesktopMixingAudioEngine {
    companion object {
        const val SAMPLE_RATE = 44100
        /**
         * One block at 4 bytes per stereo 16-bit frame is 4096 bytes per write.
         */
        const val BUFFER_FRAMES = 1024   // 每次混音的块大小（帧）
    }

    /**
     * SupervisorJob keeps one failing playback coroutine from cancelling the scope, so later
     * play() calls can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var playbackJob: Job? = null
    /**
     * Written by the playback coroutine and by stop(), always under the engine's lock.
     */
    private var sourceLine: SourceDataLine? = null
    /** Counts play() calls, so a stopped job's cleanup can tell that a newer play owns the flag. */
    @Volatile private var generation = 0

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    /**
     * Volumes scale each track's samples before conversion; values above 1.0 can push samples past
     * full scale, where they are clamped below.
     */
    fun play(clickPath: String, samplerPath: String, clickVolume: Float = 1.0f, samplerVolume: Float = 1.0f, seekMs: Long = 0L) {
        stop()
        // Incremented under the same lock that the finally block uses to compare generations.
        val gen = synchronized(this) { ++generation }
        _isPlaying.value = true

        playbackJob = scope.launch(Dispatchers.IO) {
            var trackA: DesktopDecoderTrack? = null
            var trackB: DesktopDecoderTrack? = null
            var line: SourceDataLine? = null
            try {
                // 同一毫秒戳解码 + seek：两源定位对齐后才开始混音
                trackA = DesktopDecoderTrack.create(clickPath, seekMs)
                trackB = DesktopDecoderTrack.create(samplerPath, seekMs)
                // Either track may be null and then counts as ended; only when both are null does
                // the coroutine return, and the finally block still clears the flag.
                if (trackA == null && trackB == null) return@launch

                // 44.1 kHz, 16-bit, two channels, signed, little-endian, which matches the byte
                // layout written in the loop.
                val format = AudioFormat(SAMPLE_RATE.toFloat(), 16, 2, true, false)
                val info = javax.sound.sampled.DataLine.Info(SourceDataLine::class.java, format)
                line = AudioSystem.getLine(info) as SourceDataLine
                // 输出缓冲为 4 个混音块
                line.open(format, BUFFER_FRAMES * 4 * 4)
                line.start()
                // The line is published only while the coroutine is still active, so a line opened
                // after stop() has cancelled the job is not left in the field; the finally block
                // closes it instead.
                synchronized(this@DesktopMixingAudioEngine) { if (isActive) sourceLine = line }

                val outBuf = ByteArray(BUFFER_FRAMES * 4)
                val aMono = FloatArray(BUFFER_FRAMES)
                val bMono = FloatArray(BUFFER_FRAMES)

                while (isActive) {
                    // -1 marks a track that is missing or finished; the loop ends only when both
                    // report it.
                    val rA = trackA?.readMonoSamples(aMono, BUFFER_FRAMES) ?: -1
                    val rB = trackB?.readMonoSamples(bMono, BUFFER_FRAMES) ?: -1
                    if (rA == -1 && rB == -1) break

                    // The block length follows the longer read, at least one frame and at most
                    // BUFFER_FRAMES; e.g. rA = 1024 and rB = 300 give 1024 frames, with the right
                    // channel silent after frame 300.
                    val validFrames = maxOf(if (rA > 0) rA else 0, if (rB > 0) rB else 0, 1)
                        .coerceAtMost(BUFFER_FRAMES)
                    for (i in 0 until validFrames) {
                        val aVal = if (i < rA) aMono[i] * clickVolume else 0f
                        val bVal = if (i < rB) bMono[i] * samplerVolume else 0f
                        // 不乘 0.5 削音量；16-bit 钳位
                        val l = (aVal * 32767f).toInt().coerceIn(-32768, 32767).toShort()
                        val r = (bVal * 32767f).toInt().coerceIn(-32768, 32767).toShort()
                        val off = i * 4
                        // Low byte first, then high byte, as the little-endian format requires.
                        outBuf[off] = (l.toInt() and 0xFF).toByte(); outBuf[off + 1] = (l.toInt() shr 8 and 0xFF).toByte()
                        outBuf[off + 2] = (r.toInt() and 0xFF).toByte(); outBuf[off + 3] = (r.toInt() shr 8 and 0xFF).toByte()
                    }
                    line.write(outBuf, 0, validFrames * 4)
                }
                line.drain()   // 把 DAC 缓冲里尾部播完
            } catch (e: Exception) {
                // ignore
            } finally {
                trackA?.release()
                trackB?.release()
                try { line?.stop(); line?.close() } catch (e: Exception) {}
                // A newer play() may already have stored its own line and set the flag, so the
                // field is cleared only if it still holds this job's line, the flag only if no
                // newer play() came.
                synchronized(this@DesktopMixingAudioEngine) {
                    if (sourceLine === line) sourceLine = null
                    if (generation == gen) _isPlaying.value = false
                }
            }
        }
    }

    fun stop() {
        playbackJob?.cancel()
        playbackJob = null
        // Closing the shared line under the lock keeps it from racing with the coroutine
        // publishing or clearing the field.
        synchronized(this) {
            try { sourceLine?.stop(); sourceLine?.close() } catch (e: Exception) {}
            sourceLine = null
        }
        _isPlaying.value = false
    }

    fun destroy() {
        stop()
        scope.cancel()
    }
}
