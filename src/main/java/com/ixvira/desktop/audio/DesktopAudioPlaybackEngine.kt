/*
 * Plays audio files through a Java Sound line in one fixed 48 kHz, 16-bit stereo format and
 * publishes playback state as StateFlows. Each TrackSource opens and decodes one file on the IO
 * scope, trims it with Mp3GaplessInfo and hands out Chunks from a FixedFormatResampler. A Session
 * owns the line, the audible source, the decoding source and the checkpoints that mark hand-overs
 * to a queued next track. Every transport call that starts playback runs stopInternal before
 * startSession, and seekTo keeps the queued track across the restart. A separate preview path
 * plays a few seconds of a file on its own line.
 */
package com.ixvira.desktop.audio

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.FloatControl
import javax.sound.sampled.SourceDataLine
import kotlin.collections.ArrayDeque
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Desktop playback on a Java Sound output line at 48 kHz stereo, with gapless hand-off
 * to a queued next track on the same line.
 */
class DesktopAudioPlaybackEngine {
    /**
     * Opening, prefetching, sessions and previews all run here; SupervisorJob keeps one failing
     * child from cancelling the rest.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Opens asynchronously: ready is released when open finishes or fails, and openError holds any
     * failure. next and prefetch take lock, so close waits for a decode in progress.
     */
    internal class TrackSource(
        val path: String,
        val tag: String?,
        @Volatile var volume: Float,
        @Volatile var speed: Float,
    ) {
        private var raw: AudioInputStream? = null
        private var stream: AudioInputStream? = null
        // srcCh is clamped to 1..2, while frameBytes is channels*2 of the decoded stream, 4 for
        // stereo.
        var srcRate = 0; var srcCh = 0; private var frameBytes = 0
        var info: Mp3GaplessInfo = Mp3GaplessInfo.NONE
        var durationMs = 0L
        private var resampler: FixedFormatResampler? = null
        private var mediaFrame = 0L      // media position decoded/emitted so far, at srcRate
        // Frames left before the encoder padding; Long.MAX_VALUE means the length is unknown and
        // decoding runs until the stream ends.
        private var remaining = Long.MAX_VALUE
        private var inputDone = false; private var finished = false
        // Chunks decoded ahead by prefetch; next hands these out before decoding more.
        private val pending = ArrayDeque<Chunk>()
        private val buf = ByteArray(8192)
        val ready = CountDownLatch(1)
        @Volatile var openError: Throwable? = null
        @Volatile var closed = false
        val lock = Any()

        fun open(seekMs: Long) {
            val f = File(path); if (!f.exists()) throw FileNotFoundException(path)
            val r = AudioSystem.getAudioInputStream(BufferedInputStream(FileInputStream(f))); raw = r
            val base = r.format
            srcRate = base.sampleRate.toInt(); srcCh = base.channels.coerceIn(1, 2)
            // Decodes to 16-bit signed little-endian PCM at the source rate and channel count;
            // rate conversion is left to the resampler.
            val fmt = AudioFormat(AudioFormat.Encoding.PCM_SIGNED, base.sampleRate, 16, base.channels, base.channels * 2, base.sampleRate, false)
            val s = AudioSystem.getAudioInputStream(fmt, r)
            stream = s; frameBytes = fmt.frameSize
            info = Mp3GaplessInfo.read(f)
            // 441000 valid frames at 44100 Hz give 10000 ms; without gapless data detectDuration
            // estimates the length.
            durationMs = if (info.validFrames > 0) info.validFrames * 1000 / srcRate else detectDuration(f, r, s, base)
            resampler = FixedFormatResampler(srcRate, base.channels)
            // 1500 ms at 44100 Hz is frame 66150; negative seeks start at 0.
            mediaFrame = Math.round(seekMs.coerceAtLeast(0) * srcRate / 1000.0)
            // The seek is subtracted so output still stops at the last valid frame; a seek past
            // the end leaves 0.
            if (info.validFrames > 0) remaining = (info.validFrames - mediaFrame).coerceAtLeast(0)
            skipDecoded(info.skipFrames + mediaFrame)   // encoder delay plus the seek offset
        }

        fun skipDecoded(frames: Long) {
            // Discards whole frames in buffer-sized reads, 2048 stereo frames each; end of stream
            // marks input as done.
            var left = frames * frameBytes; val s = stream ?: return
            while (left > 0) {
                val n = s.read(buf, 0, (min(buf.size.toLong(), left).toInt() / frameBytes) * frameBytes)
                if (n <= 0) { inputDone = true; break }; left -= n
            }
        }

        /** Advance media position without producing output. */
        fun skipMedia(ms: Long) {
            // Never skips past the known end, and counts remaining down only when the length is
            // known.
            val f = Math.round(ms * srcRate / 1000.0); val n = min(f, remaining)
            skipDecoded(n); mediaFrame += n; if (remaining != Long.MAX_VALUE) remaining -= n
        }

        // 66150 frames at 44100 Hz give 1500 ms.
        val mediaPosMs get() = if (srcRate > 0) mediaFrame * 1000 / srcRate else 0L

        private fun decodeOne(): Chunk? {
            val rs = resampler ?: return null
            // Feeds up to 2048 source frames at a time until the resampler yields output. At end
            // of input it ends the resampler once and loops once more to drain the tail; null
            // means the source is exhausted.
            while (!finished) {
                if (!inputDone) {
                    val s = stream!!; val want = min(2048L, remaining)
                    var got = 0; val bytes = (want * frameBytes).toInt()
                    // Loops because one read may return fewer bytes than requested.
                    if (bytes > 0) { while (got < bytes) { val n = s.read(buf, got, bytes - got); if (n <= 0) break; got += n } }
                    val frames = got / frameBytes
                    if (frames > 0) { rs.queueBytes(buf, 0, frames); mediaFrame += frames; if (remaining != Long.MAX_VALUE) remaining -= frames }
                    if (frames == 0 || remaining <= 0) { inputDone = true; rs.end() }
                } else finished = true
                // The frame count is shorts/2, which assumes stereo output.
                rs.drain()?.let { return Chunk(it, it.size / 2, mediaPosMs) }
            }
            return null
        }

        fun next(): Chunk? = synchronized(lock) {
            // Prefetched chunks come first; a closed source always yields null.
            if (closed) null else pending.removeFirstOrNull() ?: decodeOne()
        }

        fun prefetch(ms: Long) = synchronized(lock) {
            // The target is in 48 kHz output frames, so 1500 ms means 72000 frames.
            var have = pending.sumOf { it.frames.toLong() }; val target = ms * 48000 / 1000
            while (!closed && have < target) { val c = decodeOne() ?: break; pending.addLast(c); have += c.frames }
        }

        // closed is set before taking the lock, so a running prefetch loop stops at its next
        // check. The streams close only after any decode in progress.
        fun close() { closed = true; synchronized(lock) { runCatching { stream?.close() }; runCatching { raw?.close() }; pending.clear() } }
    }

    /**
     * pcm holds interleaved samples, and mediaEndMs is the source position reached when the chunk
     * was produced.
     */
    internal class Chunk(val pcm: ShortArray, val frames: Int, val mediaEndMs: Long)

    /** Diagnostic capture of the output PCM to a WAV file plus a text log next to it
     * (`IXVIRA_GAPLESS_TEE=dir` or the `gapless_tee.flag` file under `~/.ixvira`). */
    internal class WavTee(val file: File) {
        private val raf = RandomAccessFile(file, "rw"); private var dataBytes = 0L
        private val log: File = File(file.path.removeSuffix(".wav") + ".log")
        /**
         * Truncates the file and reserves 44 header bytes, which close fills in.
         */
        init { raf.setLength(0); raf.write(ByteArray(44)) }
        @Synchronized fun write(b: ByteArray, len: Int) { raf.write(b, 0, len); dataBytes += len }
        @Synchronized fun log(msg: String) { runCatching { log.appendText("${System.currentTimeMillis()} $msg\n") } }
        @Synchronized fun close() {
            // RIFF/WAVE header for the output format: PCM tag 1, 2 channels, 48000 Hz, 192000
            // bytes/s, 4-byte frames and 16 bits. The RIFF size is 36 plus the data length.
            val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            h.put("RIFF".toByteArray()); h.putInt((36 + dataBytes).toInt()); h.put("WAVE".toByteArray())
            h.put("fmt ".toByteArray()); h.putInt(16); h.putShort(1); h.putShort(2); h.putInt(48_000)
            h.putInt(48_000 * 4); h.putShort(4); h.putShort(16); h.put("data".toByteArray()); h.putInt(dataBytes.toInt())
            raf.seek(0); raf.write(h.array()); raf.close()
        }

        companion object {
            /** Opens a new capture file named by timestamp and counter when capturing is enabled; the
             * environment variable, when set, gives the directory. */
            fun openIfEnabled(): WavTee? {
                // A non-blank environment variable wins. Otherwise the flag file enables capture
                // into ~/.ixvira. Otherwise no capture is made.
                val dir = System.getenv("IXVIRA_GAPLESS_TEE")?.takeIf { it.isNotBlank() }?.let { File(it) }
                    ?: File(File(System.getProperty("user.home"), ".ixvira"), TEE_FLAG_FILE)
                        .takeIf { it.exists() }?.let { File(System.getProperty("user.home"), ".ixvira") }
                    ?: return null
                // Any failure creating the directory or file yields null, so capture is off.
                return runCatching {
                    dir.mkdirs()
                    // The counter, guarded by the engine class monitor, separates captures opened
                    // in the same millisecond and is padded to four digits, such as 0007.
                    val n = synchronized(DesktopAudioPlaybackEngine::class.java) { ++teeCounter }
                    WavTee(File(dir, "gapless_capture-${System.currentTimeMillis()}-${"%04d".format(n)}.wav"))
                }.getOrNull()
            }
        }
    }

    companion object {
        const val OUT_RATE = 48_000
        internal val OUT_FORMAT = AudioFormat(AudioFormat.Encoding.PCM_SIGNED, OUT_RATE.toFloat(), 16, 2, 4, OUT_RATE.toFloat(), false)
        private const val LINE_BUFFER_FRAMES = 14_400   // ~300 ms line latency bound
        private const val WRITE_FRAMES = 1024
        private const val DECODE_FRAMES = 2048
        private const val PREFETCH_MS = 1500L
        const val TEE_FLAG_FILE = "gapless_tee.flag"
        private var teeCounter = 0

        fun sanitizeSpeed(v: Float?): Float {
            // Null, NaN, zero and negative values mean normal speed; otherwise 3.0 becomes 2.0 and
            // 0.25 becomes 0.5.
            if (v == null || v.isNaN() || v <= 0f) return 1.0f
            return v.coerceIn(0.5f, 2.0f)
        }
    }

    internal val _isPlaying = MutableStateFlow(false); val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()
    /**
     * 0 keeps both sides, while 1 and 2 mute one; applyChannel and the preview read it on every
     * buffer.
     */
    @Volatile internal var currentChannel = 0
    /**
     * The speed given to sources of later sessions; setSpeed and seekTo update it.
     */
    @Volatile private var defaultSpeed = 1.0f
    /**
     * The preview scales each buffer by this value; startSession overwrites it with the session
     * volume.
     */
    @Volatile internal var lastVolume = 1.0f
    internal val _durationMs = MutableStateFlow(0L); val durationMs: StateFlow<Long> = _durationMs.asStateFlow()
    internal val _currentPositionMs = MutableStateFlow(0L); val currentPositionMs: StateFlow<Long> = _currentPositionMs.asStateFlow()
    @Volatile internal var isPaused = false
    @Volatile internal var currentFilePath: String? = null
    @Volatile var currentTag: String? = null
        internal set
    val queuedTag: String? get() = queued?.tag

    /** Invoked with the tag of a queued track when playback moves on to it. */
    @Volatile var onAutoTransition: ((String) -> Unit)? = null
    /** Set when a session ran to the end of its media; cleared by transport commands. */
    @Volatile internal var endedNaturally = false
    /** Reads and clears the natural-end flag. */
    fun consumeNaturalEnd(): Boolean = endedNaturally.also { endedNaturally = false }

    internal class Checkpoint(val frame: Long, val src: TrackSource, val mediaMs: Long, val join: Boolean)
    @Volatile internal var session: Session? = null
    /**
     * The next track, opened and prefetched ahead of time; queueNext, clearQueuedNext and
     * stopInternal change it under the engine monitor.
     */
    @Volatile internal var queued: TrackSource? = null
    private var previewJob: Job? = null
    internal var previewLine: SourceDataLine? = null

    val hasMedia: Boolean get() = currentFilePath != null
    fun setChannel(channel: Int) { currentChannel = channel.coerceIn(0, 2) }
    fun setVolume(volume: Float) { session?.active?.volume = volume; lastVolume = volume }
    /**
     * Applies live to the audible source and becomes the default for later sources.
     */
    fun setSpeed(speed: Float) { val s = sanitizeSpeed(speed); defaultSpeed = s; session?.active?.speed = s }

    /**
     * Returns at once while opening continues on the scope; users must wait on ready and then
     * check openError.
     */
    private fun makeSource(path: String, tag: String?, volume: Float, speed: Float, seekMs: Long, prefetch: Boolean) =
        TrackSource(path, tag, volume, speed).also { src ->
            scope.launch { openTrackSource(src, seekMs, prefetch) }
        }

    /**
     * The new session starts with one source both audible and decoding, and it is published before
     * its job launches.
     */
    private fun newSession(src: TrackSource): Session { val s = Session(); s.active = src; s.decoding = src; session = s; currentFilePath = src.path; currentTag = src.tag; return s }

    internal fun applyVolume(pcm: ShortArray, frames: Int, vol: Float) {
        // Gains within 1% of unity leave samples untouched. Otherwise frames*2 samples are scaled
        // and clamped, so 30000 at 1.5 becomes 32767.
        if (vol in 0.99f..1.01f) return
        val n = frames * 2; for (i in 0 until n) pcm[i] = (pcm[i] * vol).toInt().coerceIn(-32768, 32767).toShort()
    }

    /** Channel 1 silences the right channel, channel 2 the left; 0 keeps both. */
    internal fun applyChannel(pcm: ShortArray, frames: Int) {
        val ch = currentChannel; if (ch == 0) return
        // Index 1 is the right sample and 0 the left; the loop steps by 2, one sample per frame.
        var i = if (ch == 1) 1 else 0
        repeat(frames) { pcm[i] = 0; i += 2 }
    }

    internal inner class Session {
        @Volatile var cancelled: Boolean = false
        /**
         * Volatile because transport methods read these fields while the session job writes them.
         * During a hand-over, decoding may already be the next source while active is still the
         * old one.
         */
        @Volatile var line: SourceDataLine? = null
        @Volatile var active: TrackSource? = null
        @Volatile var decoding: TrackSource? = null
        var job: Job? = null
        val checkpoints = ArrayDeque<Checkpoint>()
        var tee: WavTee? = null
    }

    /** Writes the decoding source to one output line and, when it runs out, continues with the queued
     * next source on the same line; a checkpoint marks the line frame at which that source becomes audible. */
    private fun runSession(s: Session, startMode: Int, targetTime: Long, onReady: ((Long) -> Unit)?) {
        // startMode is 0 from play or a playing seek, 1 from prepareAtPaused or a paused seek, and
        // 2 from prepareAndPlayDelayed with a wall-clock targetTime.
        s.job = scope.launch { runSession(s, this@DesktopAudioPlaybackEngine, onReady, startMode, targetTime) }
    }

    fun play(filePath: String, volume: Float = 1.0f, offsetMs: Long = 0L, startTimestamp: Long = 0L, tag: String? = null) {
        // Also drops any queued next track.
        stopInternal(false); startSession(filePath, volume, offsetMs, tag, 0, 0L, null) }

    private fun startSession(filePath: String, volume: Float, offsetMs: Long, tag: String?, startMode: Int, targetTime: Long, onReady: ((Long) -> Unit)?) {
        // A missing file only clears isPlaying; the caller's stopInternal has already reset the
        // rest.
        if (!File(filePath).exists()) { _isPlaying.value = false; return }
        // Mode 1 reports paused and not playing; modes 0 and 2 report playing at once.
        isPaused = startMode == 1; _isPlaying.value = startMode != 1; lastVolume = volume
        val ready = makeSource(filePath, tag, volume, defaultSpeed, offsetMs, false)
        // Publishes the requested offset right away, before the source has opened.
        val s = newSession(ready); _currentPositionMs.value = offsetMs.coerceAtLeast(0L); runSession(s, startMode, targetTime, onReady)
    }

    fun prepareAndPlayDelayed(filePath: String, volume: Float = 1.0f, delayMs: Long, tag: String? = null) {
        // The target is absolute wall-clock time, now plus delayMs.
        stopInternal(false); startSession(filePath, volume, 0L, tag, 2, System.currentTimeMillis() + delayMs, null) }
    fun prepareAtPaused(filePath: String, volume: Float = 1.0f, positionMs: Long, tag: String? = null, onReady: ((Long) -> Unit)?) {
        stopInternal(false); startSession(filePath, volume, positionMs.coerceAtLeast(0L), tag, 1, 0L, onReady) }

    /**
     * Detaches the session first, then flags it cancelled, stops and closes its line and cancels
     * its job. keepQueue lets seekTo restart without losing the prepared next track.
     */
    private fun stopInternal(keepQueue: Boolean) {
        endedNaturally = false
        val s = session; session = null
        s?.let { s.cancelled = true; runCatching { s.line?.stop(); s.line?.close() }; s.job?.cancel() }
        if (!keepQueue) synchronized(this) { queued?.close(); queued = null }
        _isPlaying.value = false; _currentPositionMs.value = 0L; _durationMs.value = 0L; isPaused=false; currentFilePath=null; currentTag=null }
    fun stop() = stopInternal(false)
    /**
     * Stops the line but keeps the session and its sources for resume.
     */
    fun pause() { endedNaturally = false; runCatching { session?.line?.stop() }; _isPlaying.value = false; isPaused = true }
    fun resume() { val s = session ?: return; runCatching { isPaused=false; s.line?.start(); _isPlaying.value = true } }

    fun seekTo(positionMs: Long) {
        val s = session ?: return; val src = s.active ?: return
        val path = src.path; val tag = src.tag; val vol = src.volume; val spd = src.speed
        // A decoding source that differs from the audible one means a hand-over has begun; its
        // parameters are kept so it can be queued again.
        val wasPqueued = s.decoding?.takeIf { it != src }?.let { Triple(it.path, it.tag, it.volume to it.speed) }
        // The paused state is read before stopInternal clears it, so a paused seek stays paused.
        val was = isPaused; stopInternal(keepQueue = true)
        defaultSpeed = spd
        if (was) startSession(path, vol, positionMs.coerceAtLeast(0L), tag, 1, 0L, null)
        else startSession(path, vol, positionMs.coerceAtLeast(0L), tag, 0, 0L, null)
        // If the kept queued source has the same path and tag, queueNext only refreshes it;
        // otherwise the track is reopened.
        wasPqueued?.let { (p, t, vp) -> if (t != null) queueNext(p, t, vp.first, vp.second) }
    }

    fun queueNext(filePath: String, tag: String, volume: Float, speed: Float) {
        // Ignored without a session or when the file is missing.
        if (session == null || !File(filePath).exists()) return
        synchronized(this) {
            val q = queued
            if (q != null && q.tag == tag && q.path == filePath) { q.volume = volume; q.speed = sanitizeSpeed(speed); return }  // re-apply live params, skip reopen
            // A different track closes the old one and opens the new from the start with prefetch.
            q?.close(); queued = makeSource(filePath, tag, volume, sanitizeSpeed(speed), 0L, prefetch = true)
        }
        println("DesktopAudioPlaybackEngine: gapless queued next -> $tag")
    }

    fun clearQueuedNext() = synchronized(this) { queued?.close(); queued = null }

    fun getDurationOf(filePath: String): Long {
        // Uses its own streams, independent of playback, and prefers the gapless count: 2646000
        // frames at 44100 Hz give 60000 ms. A missing file or any exception returns 0.
        return try { val f = File(filePath); if (!f.exists()) 0L else { val r = AudioSystem.getAudioInputStream(BufferedInputStream(FileInputStream(f)))
            try { val base = r.format; val gi = Mp3GaplessInfo.read(f)
            if (gi.validFrames > 0 && base.sampleRate > 0) gi.validFrames * 1000 / base.sampleRate.toLong()
            else { val fmt = AudioFormat(AudioFormat.Encoding.PCM_SIGNED, base.sampleRate, 16, base.channels, base.channels*2, base.sampleRate, false)
                val ds = AudioSystem.getAudioInputStream(fmt, r); val d = detectDuration(f, r, ds, base); runCatching{ds.close()}; d }
            } finally { runCatching{r.close()} }
        } } catch(e: Exception){0L} }

    fun startPreview(filePath: String, positionMs: Long) {
        // Only one preview runs at a time, on its own line apart from any session.
        stopPreview(); previewJob = scope.launch { runPreview(this, filePath, this@DesktopAudioPlaybackEngine, positionMs) } }

    fun stopPreview() { previewJob?.cancel(); previewJob=null
        try { previewLine?.stop(); previewLine?.close() } catch(e: Exception){}; previewLine=null }
    /**
     * Preview and playback stop before the scope is cancelled.
     */
    fun destroy() { stopPreview(); stop(); scope.cancel() }

    /** Test hook: sets the line's master gain in dB from `IXVIRA_TEST_LINE_GAIN_DB`, clamped to the control's range. */
    internal fun applyTestGain(line: SourceDataLine) {
        // An unset or non-numeric value leaves the gain alone, and a line without master gain is
        // ignored.
        val db = System.getenv("IXVIRA_TEST_LINE_GAIN_DB")?.toFloatOrNull() ?: return
        try { (line.getControl(FloatControl.Type.MASTER_GAIN) as FloatControl)
            .let { it.value = db.coerceIn(it.minimum, it.maximum) } } catch(e: Exception){}
    }
}
