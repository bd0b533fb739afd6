/*
 * Holds the state of an audio trimming screen as StateFlows and runs loading, waveform building,
 * BPM and key detection, live preview and MP3 export. loadAudio decodes the chosen file to mono
 * 16-bit PCM, using the FFmpeg executable when available and javax.sound otherwise. It converts
 * the PCM to floats and derives the duration and up to 300 peak bars, then passes the samples to
 * AudioAnalyzer. The trim range is kept as fractions of the duration, and preview and export
 * convert it to seconds. Preview streams PCM into a SourceDataLine, and pitch or speed changes
 * during playback trigger a debounced restart from the current source position; destroy stops
 * playback and cancels the scope.
 */
package com.ixvira.desktop.ui.screens.trimmer

import com.ixvira.desktop.audio.AudioAnalyzer
import com.ixvira.desktop.audio.DesktopFFmpegHelper
import com.ixvira.desktop.platform.FileChooser
import java.io.File
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DesktopTrimmerViewModel {

    /**
     * SupervisorJob keeps a failing load, analysis, preview or export coroutine from cancelling
     * its siblings. Dispatchers.Main needs a Main dispatcher on the classpath, and all heavy work
     * is moved to IO or Default.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // ── Source audio ──
    private val _sourceFile = MutableStateFlow<File?>(null)
    val sourceFile: StateFlow<File?> = _sourceFile.asStateFlow()

    private val _sourceFileName = MutableStateFlow("")
    val sourceFileName: StateFlow<String> = _sourceFileName.asStateFlow()

    private val _audioDurationMs = MutableStateFlow(0L)
    val audioDurationMs: StateFlow<Long> = _audioDurationMs.asStateFlow()

    private val _waveformAmplitudes = MutableStateFlow<List<Float>>(emptyList())
    val waveformAmplitudes: StateFlow<List<Float>> = _waveformAmplitudes.asStateFlow()

    private val _waveformLoading = MutableStateFlow(false)
    val waveformLoading: StateFlow<Boolean> = _waveformLoading.asStateFlow()

    // ── Trim controls ──
    private val _trimStartFraction = MutableStateFlow(0f)
    val trimStartFraction: StateFlow<Float> = _trimStartFraction.asStateFlow()

    private val _trimEndFraction = MutableStateFlow(1f)
    val trimEndFraction: StateFlow<Float> = _trimEndFraction.asStateFlow()

    // ── Effects ──
    private val _pitchSemitones = MutableStateFlow(0f)
    val pitchSemitones: StateFlow<Float> = _pitchSemitones.asStateFlow()

    private val _speedPercent = MutableStateFlow(100)
    val speedPercent: StateFlow<Int> = _speedPercent.asStateFlow()

    // ── Preview ──
    private val _isPreviewPlaying = MutableStateFlow(false)
    val isPreviewPlaying: StateFlow<Boolean> = _isPreviewPlaying.asStateFlow()

    /**
     * Holds the position within the whole file, not within the trim range, so the bar starts at
     * the trim start rather than at zero.
     */
    private val _previewProgress = MutableStateFlow(0f) // 0..1
    val previewProgress: StateFlow<Float> = _previewProgress.asStateFlow()

    // ── Export ──
    private val _exportFileName = MutableStateFlow("")
    val exportFileName: StateFlow<String> = _exportFileName.asStateFlow()

    private val _outputFolder = MutableStateFlow<File?>(null)
    val outputFolder: StateFlow<File?> = _outputFolder.asStateFlow()

    private val _isExporting = MutableStateFlow(false)
    val isExporting: StateFlow<Boolean> = _isExporting.asStateFlow()

    private val _exportResult = MutableStateFlow<String?>(null)
    val exportResult: StateFlow<String?> = _exportResult.asStateFlow()

    // ── BPM & Key ──
    private val _detectedBpm = MutableStateFlow<Int?>(null)
    val detectedBpm: StateFlow<Int?> = _detectedBpm.asStateFlow()

    private val _detectedKey = MutableStateFlow<String?>(null)
    val detectedKey: StateFlow<String?> = _detectedKey.asStateFlow()

    private val _isAnalyzing = MutableStateFlow(false)
    val isAnalyzing: StateFlow<Boolean> = _isAnalyzing.asStateFlow()

    // ── Load error ──
    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    // ── Decoded PCM data for fallback playback ──
    private var decodedPcm: FloatArray? = null
    private var pcmSampleRate: Int = 44100
    /**
     * Only the newest load should publish results, so each call to loadAudio cancels the previous
     * job.
     */
    private var loadJob: Job? = null

    /**
     * Resets trim, effects and detection results before decoding starts, so the UI never shows the
     * previous file's settings. For example, "song.wav" yields the export name "song_trimmed".
     */
    fun loadAudio(file: File) {
        _sourceFile.value = file
        _sourceFileName.value = file.name
        _exportFileName.value = file.nameWithoutExtension + "_trimmed"
        _trimStartFraction.value = 0f
        _trimEndFraction.value = 1f
        _pitchSemitones.value = 0f
        _speedPercent.value = 100
        _detectedBpm.value = null
        _detectedKey.value = null
        _waveformLoading.value = true
        _loadError.value = null

        // Cancellation is cooperative, so a blocking decode keeps running; the isActive check
        // after decoding discards its result instead.
        loadJob?.cancel()
        loadJob = scope.launch(Dispatchers.IO) {
            try {
                // Decode audio to PCM
                val pcmBytes: ByteArray
                val sampleRate: Int

                // The FFmpeg output is forced to 44.1 kHz mono s16le, which is why the sample rate
                // is set to the fixed value 44100 below.
                if (DesktopFFmpegHelper.isAvailable()) {
                    // Use FFmpeg to decode any format to raw PCM
                    val cmd = arrayOf(
                        DesktopFFmpegHelper.ffmpegPath,
                        "-i", file.absolutePath,
                        "-f", "s16le",        // signed 16-bit LE
                        "-acodec", "pcm_s16le",
                        "-ac", "1",           // mono
                        "-ar", "44100",       // 44.1kHz
                        "-v", "quiet",
                        "pipe:1"
                    )
                    // stderr is kept separate so diagnostics cannot mix into the PCM bytes on
                    // stdout.
                    val proc = ProcessBuilder(*cmd).redirectErrorStream(false).start()
                    pcmBytes = proc.inputStream.readBytes()
                    // stderr is drained after stdout reaches end of stream. The exit code is not
                    // checked, and an empty result is handled by the isEmpty test below.
                    proc.errorStream.readBytes()
                    proc.waitFor()
                    sampleRate = 44100
                } else {
                    // javax.sound fallback
                    val ais = AudioSystem.getAudioInputStream(file)
                    val srcFormat = ais.format
                    // The target is signed 16-bit little-endian mono at the source rate with a
                    // 2-byte frame. If this conversion is unsupported, getAudioInputStream throws
                    // and the catch block reports it.
                    val monoFormat = AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        srcFormat.sampleRate, 16, 1, 2, srcFormat.sampleRate, false
                    )
                    pcmBytes = ais.use { AudioSystem.getAudioInputStream(monoFormat, it).use { mono -> mono.readBytes() } }
                    sampleRate = srcFormat.sampleRate.toInt()
                }

                // Drops the result of a load that was superseded while it was still decoding.
                if (!isActive) return@launch
                pcmSampleRate = sampleRate

                if (pcmBytes.isEmpty()) {
                    _loadError.value = "Audio file appears to be empty or could not be decoded."
                    _waveformLoading.value = false
                    return@launch
                }

                // Convert to float samples
                val numSamples = pcmBytes.size / 2
                val floatSamples = FloatArray(numSamples)
                for (i in 0 until numSamples) {
                    // Little-endian: the low byte is masked to unsigned, and the high byte keeps
                    // its sign through toInt. The combined value spans -32768..32767; for example,
                    // bytes 0x00, 0x80 give -32768, which becomes -1.0f.
                    val lo = pcmBytes[i * 2].toInt() and 0xFF
                    val hi = pcmBytes[i * 2 + 1].toInt()
                    val sample = (hi shl 8) or lo
                    floatSamples[i] = sample / 32768f
                }

                decodedPcm = floatSamples
                // For example, 441000 samples at 44100 Hz give 10000 ms.
                val durationMs = (numSamples.toLong() * 1000L / pcmSampleRate.toLong())
                _audioDurationMs.value = durationMs

                // Generate waveform amplitudes (up to 300 bars)
                val numBars = 300.coerceAtMost(numSamples)
                val samplesPerBar = numSamples / numBars
                val amplitudes = mutableListOf<Float>()

                for (i in 0 until numBars) {
                    var maxAmp = 0f
                    val start = i * samplesPerBar
                    val end = (start + samplesPerBar).coerceAtMost(numSamples)
                    for (j in start until end) {
                        // Each bar is the peak absolute sample in its slice, not an average.
                        val abs = kotlin.math.abs(floatSamples[j])
                        if (abs > maxAmp) maxAmp = abs
                    }
                    amplitudes.add(maxAmp)
                }

                _waveformAmplitudes.value = amplitudes
                _waveformLoading.value = false

                // Auto-detect BPM & Key in background
                analyzeBpmAndKey(floatSamples, pcmSampleRate)

            } catch (e: Exception) {
                e.printStackTrace()
                // The error text is published for the UI, and the waveform spinner is cleared so
                // the screen does not stay stuck in a loading state.
                _loadError.value = "Failed to load audio: ${e.message}"
                _waveformLoading.value = false
            }
        }
    }

    /**
     * Launched directly on scope, so cancelling loadJob does not cancel it. It runs on Default
     * because the work is CPU-bound. The BPM is published before key detection starts, so the UI
     * can show it sooner.
     */
    private fun analyzeBpmAndKey(samples: FloatArray, sampleRate: Int) {
        _isAnalyzing.value = true
        scope.launch(Dispatchers.Default) {
            try {
                val bpm = AudioAnalyzer.detectBpm(samples, sampleRate)
                _detectedBpm.value = bpm

                val key = AudioAnalyzer.detectKey(samples, sampleRate)
                _detectedKey.value = key
            } catch (e: Exception) {
                println("TrimmerVM: analysis error: ${e.message}")
            } finally {
                // Runs on success, failure and cancellation, so the analyzing indicator always
                // clears.
                _isAnalyzing.value = false
            }
        }
    }

    /**
     * Keeps the start at least 0.01 below the end. For example, with the end at 0.5, a request of
     * 0.7 becomes 0.49.
     */
    fun setTrimStart(fraction: Float) {
        _trimStartFraction.value = fraction.coerceIn(0f, _trimEndFraction.value - 0.01f)
    }

    /**
     * Mirrors setTrimStart, keeping the end at least 0.01 above the start. Together the two
     * setters keep both coerceIn ranges non-empty.
     */
    fun setTrimEnd(fraction: Float) {
        _trimEndFraction.value = fraction.coerceIn(_trimStartFraction.value + 0.01f, 1f)
    }

    private var previewRestartJob: Job? = null
    /**
     * Updated by the playback loop on every buffer, and read by the debounced restart so playback
     * resumes where it was.
     */
    private var currentPreviewSourceSec: Double = 0.0 // current position in the source file

    /**
     * Clamped to one octave in each direction. A restart happens only while a preview is playing
     * or already pending.
     */
    fun setPitch(semitones: Float) {
        _pitchSemitones.value = semitones.coerceIn(-12f, 12f)
        if (isPreviewActive) schedulePreviewRestart()
    }

    fun setSpeed(percent: Int) {
        _speedPercent.value = percent.coerceIn(50, 200)
        if (isPreviewActive) schedulePreviewRestart()
    }

    /**
     * Also counts a pending restart, so rapid slider moves keep rescheduling while playback is
     * briefly stopped.
     */
    private val isPreviewActive: Boolean
        get() = previewJob?.isActive == true || previewRestartJob?.isActive == true

    /**
     * Each call cancels the pending restart, so only the last change within 200 ms takes effect.
     * The position is read after the delay to pick up the latest playback point.
     */
    private fun schedulePreviewRestart() {
        previewRestartJob?.cancel()
        previewRestartJob = scope.launch {
            delay(200) // debounce
            val pos = currentPreviewSourceSec
            stopPlaybackOnly()
            startPreviewFromPosition(pos)
        }
    }

    /**
     * Leaves _isPreviewPlaying untouched so the UI stays in the playing state across a restart.
     * Killing the process closes its pipe, which ends the blocking read in the playback loop.
     */
    private fun stopPlaybackOnly() {
        previewProcess?.destroyForcibly()
        previewProcess = null
        previewJob?.cancel()
        previewJob = null
    }

    /**
     * Unlike setPitch and setSpeed, this does not restart a running preview.
     */
    fun resetEffects() {
        _pitchSemitones.value = 0f
        _speedPercent.value = 100
    }

    fun setExportFileName(name: String) { _exportFileName.value = name }
    fun setOutputFolder(folder: File) { _outputFolder.value = folder }
    /**
     * A null result means the chooser was dismissed, and nothing changes.
     */
    fun pickAudioFile() { FileChooser.pickAudioFile()?.let { loadAudio(File(it)) } }
    fun pickOutputFolder() { FileChooser.pickFolder()?.let { setOutputFolder(File(it)) } }

    // ── Preview ──
    private var previewProcess: Process? = null
    private var previewJob: Job? = null

    fun startPreview() {
        // Converts the trim start fraction to seconds. For example, 0.25 of a 120 s file gives 30
        // s.
        val durationSec = _audioDurationMs.value.toDouble() / 1000.0
        val startSec = _trimStartFraction.value * durationSec
        startPreviewFromPosition(startSec)
    }

    private fun startPreviewFromPosition(fromSec: Double) {
        // Stopping first ensures only one process and one audio line play at a time.
        stopPlaybackOnly()
        val file = _sourceFile.value ?: return
        val durationSec = _audioDurationMs.value.toDouble() / 1000.0
        val endSec = _trimEndFraction.value * durationSec
        val pitch = _pitchSemitones.value
        val speed = _speedPercent.value

        // Also covers a zero duration, where 0 >= 0 returns before any division by durationSec.
        if (fromSec >= endSec) { // past the trim end
            _isPreviewPlaying.value = false
            _previewProgress.value = 0f
            return
        }

        currentPreviewSourceSec = fromSec

        previewJob = scope.launch(Dispatchers.IO) {
            var ownProcess: Process? = null
            var ownLine: SourceDataLine? = null
            try {
                _isPreviewPlaying.value = true

                if (DesktopFFmpegHelper.isAvailable()) {
                    // Use FFmpeg to decode the section into PCM
                    val cmd = mutableListOf(
                        DesktopFFmpegHelper.ffmpegPath,
                        "-y",
                        "-ss", fromSec.toString(),
                        "-to", endSec.toString(),
                        "-i", file.absolutePath
                    )

                    // Apply effects
                    val pitchRatio = 2.0.pow(pitch / 12.0)
                    val tempoRatio = speed / 100.0

                    // The filter is added only when an effect differs from neutral, so plain
                    // previews skip rubberband entirely.
                    if (pitch != 0f || speed != 100) {
                        cmd.addAll(arrayOf(
                            "-af", "rubberband=pitch=$pitchRatio:tempo=$tempoRatio"
                        ))
                    }

                    cmd.addAll(arrayOf(
                        "-f", "s16le",
                        "-acodec", "pcm_s16le",
                        "-ac", "1",
                        "-ar", "44100",
                        "-v", "quiet",
                        "pipe:1"
                    ))

                    val proc = ProcessBuilder(cmd).redirectErrorStream(false).start()
                    ownProcess = proc
                    // previewProcess is shared so stopPlaybackOnly can kill it. ownProcess stays
                    // local so the finally block cleans up only this job's process, even after a
                    // newer preview replaced the field.
                    previewProcess = proc

                    val audioFormat = AudioFormat(44100f, 16, 1, true, false)
                    val info = DataLine.Info(SourceDataLine::class.java, audioFormat)
                    val line = AudioSystem.getLine(info) as SourceDataLine
                    ownLine = line
                    // 8192 bytes is about 93 ms of audio at 88200 bytes per second, which keeps
                    // latency low after a stop.
                    line.open(audioFormat, 8192)
                    line.start()

                    val buf = ByteArray(4096)
                    val stream = proc.inputStream
                    var bytesRead: Int
                    var totalOutputBytes = 0L

                    // Calculate expected output size for progress tracking
                    val sourceDurationSec = endSec - fromSec
                    val bytesPerSec = 44100 * 2 // 16-bit mono = 2 bytes/sample
                    // Output length shrinks with tempo. For example, 10 s of source at tempo 2.0
                    // gives 5 s of output, which is 441000 bytes.
                    val estimatedTotalBytes = (sourceDurationSec / tempoRatio * bytesPerSec).toLong()

                    while (isActive) {
                        bytesRead = stream.read(buf)
                        // read returns -1 at the end of the stream, including when the process is
                        // destroyed.
                        if (bytesRead <= 0) break
                        line.write(buf, 0, bytesRead)
                        totalOutputBytes += bytesRead

                        // Update preview position based on output bytes and tempo
                        val outputElapsedSec = totalOutputBytes.toDouble() / bytesPerSec
                        // Map output time back to source file time accounting for tempo
                        currentPreviewSourceSec = fromSec + (outputElapsedSec * tempoRatio)

                        if (estimatedTotalBytes > 0) {
                            // Maps output progress onto the whole-file scale. With duration 100,
                            // fromSec 20, endSec 60 and half the output played, progress is 0.2 +
                            // 0.5 × 0.4 = 0.4.
                            val progress = fromSec / durationSec + (totalOutputBytes.toDouble() / estimatedTotalBytes) * ((endSec / durationSec) - (fromSec / durationSec))
                            _previewProgress.value = progress.toFloat().coerceIn(0f, 1f)
                        }
                    }

                    // drain lets buffered audio finish before the line closes, so the last
                    // fraction of a second is not cut off.
                    line.drain()
                    line.stop()
                    line.close()
                    proc.waitFor()
                } else {
                    // javax.sound fallback
                    val pcm = decodedPcm ?: return@launch
                    // Sample indices come from fractions of the whole file, matching how the
                    // waveform maps positions.
                    val startSample = ((fromSec / durationSec) * pcm.size).toInt().coerceIn(0, pcm.size)
                    val endSample = ((_trimEndFraction.value) * pcm.size).toInt()

                    val af = AudioFormat(pcmSampleRate.toFloat(), 16, 1, true, false)
                    val lineInfo = DataLine.Info(SourceDataLine::class.java, af)
                    val line = AudioSystem.getLine(lineInfo) as SourceDataLine
                    ownLine = line
                    line.open(af)
                    line.start()

                    val buf = ByteArray(4096)
                    var pos = startSample
                    while (isActive && pos < endSample) {
                        var written = 0
                        // Stopping one byte short guarantees room for both bytes of a sample, so
                        // each write carries up to 2048 samples.
                        while (written < buf.size - 1 && pos < endSample) {
                            // The clamp is symmetric, so a sample of -1.0 maps to -32767 rather
                            // than -32768.
                            val s = (pcm[pos] * 32767f).toInt().coerceIn(-32767, 32767).toShort()
                            buf[written++] = (s.toInt() and 0xFF).toByte()
                            buf[written++] = ((s.toInt() shr 8) and 0xFF).toByte()
                            pos++
                        }
                        line.write(buf, 0, written)
                        currentPreviewSourceSec = pos.toDouble() / pcmSampleRate
                        _previewProgress.value = pos.toFloat() / pcm.size
                    }
                    line.drain()
                    line.stop()
                    line.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on cancellation and errors too, so a stopped or replaced preview releases
                // its line and process.
                ownLine?.close()
                ownProcess?.destroyForcibly()
                if (previewProcess === ownProcess) previewProcess = null
                // Only clear playing state if we're not about to restart
                if (previewRestartJob?.isActive != true && (previewJob == null || previewJob === coroutineContext[Job])) {
                    _isPreviewPlaying.value = false
                    _previewProgress.value = 0f
                }
            }
        }
    }

    /**
     * Cancels any pending restart first, so a debounced restart cannot start playback again after
     * the user stopped it.
     */
    fun stopPreview() {
        previewRestartJob?.cancel()
        previewRestartJob = null
        stopPlaybackOnly()
        _isPreviewPlaying.value = false
        _previewProgress.value = 0f
    }

    // ── Export ──
    fun export() {
        // Returns silently when no file or no output folder has been chosen.
        val file = _sourceFile.value ?: return
        val folder = _outputFolder.value ?: return
        // A blank name falls back to "output.mp3".
        val name = _exportFileName.value.ifBlank { "output" }
        val outputFile = File(folder, "$name.mp3")
        val durationSec = _audioDurationMs.value.toDouble() / 1000.0
        // Trim seconds are captured now, but pitch and speed are read inside the coroutine when
        // the TrimParams object is built.
        val startSec = _trimStartFraction.value * durationSec
        val endSec = _trimEndFraction.value * durationSec

        _isExporting.value = true
        _exportResult.value = null

        scope.launch(Dispatchers.IO) {
            val success = DesktopFFmpegHelper.executeTrim(
                DesktopFFmpegHelper.TrimParams(
                    inputFile = file,
                    outputFile = outputFile,
                    startSec = startSec,
                    endSec = endSec,
                    pitchSemitones = _pitchSemitones.value,
                    speedPercent = _speedPercent.value
                )
            )
            _isExporting.value = false
            // The UI receives plain "success" or "error" strings, and clearExportResult resets
            // them to null.
            _exportResult.value = if (success) "success" else "error"
        }
    }

    fun clearExportResult() { _exportResult.value = null }

    /**
     * Truncates to whole seconds, and minutes are not wrapped into hours. For example, 125000 ms
     * gives "2:05" and 3725000 ms gives "62:05".
     */
    fun formatTime(ms: Long): String {
        val totalSec = ms / 1000
        val min = totalSec / 60
        val sec = totalSec % 60
        return "$min:${sec.toString().padStart(2, '0')}"
    }

    /**
     * After scope.cancel, every later launch on this scope is cancelled immediately, so the
     * instance cannot be reused.
     */
    fun destroy() {
        stopPreview()
        scope.cancel()
    }
}
