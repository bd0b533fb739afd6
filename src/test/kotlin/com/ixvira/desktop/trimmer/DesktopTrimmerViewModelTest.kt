/*
 * Tests the trimmer view model on a generated six-second 120 BPM click track. It covers loading
 * (duration, waveform, BPM), exporting a trimmed and sped-up section as MP3, previewing, and
 * handling a file that is not audio. The view model works in the background, so the tests poll its
 * state flows with a blocking waitFor. Every view model created here is recorded and destroyed
 * after each test.
 */
package com.ixvira.desktop.trimmer

import com.ixvira.desktop.ui.screens.trimmer.DesktopTrimmerViewModel
import java.io.ByteArrayInputStream
import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class DesktopTrimmerViewModelTest {

    private val dir = File("target/trimmer-test").apply { mkdirs() }
    /**
     * Each view model made through newVm is kept here so that the teardown destroys all of them,
     * including ones a failed test leaves behind.
     */
    private val vms = mutableListOf<DesktopTrimmerViewModel>()

    @AfterTest
    fun destroy() = vms.forEach { it.destroy() }

    private fun newVm() = DesktopTrimmerViewModel().also { vms += it }

    /**
     * Polls every 20 ms; once the deadline passes, check throws IllegalStateException with the
     * message "timed out".
     */
    private fun waitFor(timeoutMs: Long = 20_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** 6 s at 44.1 kHz mono: a 30 ms 1 kHz click every half second (120 BPM). */
    private fun clickTrack(): File {
        val rate = 44100
        // 16-bit mono uses 2 bytes per sample, so 6 s is 44100 * 6 * 2 bytes.
        val pcm = ByteArray(rate * 6 * 2)
        for (i in 0 until rate * 6) {
            // t is the time since the latest half-second mark: sample 22060 gives 10 / 44100 s.
            val t = (i % (rate / 2)).toDouble() / rate
            // The tone decays as exp(-100t) and is cut off after 30 ms, where it has fallen to
            // about 5 %; 0.8 leaves headroom below full scale.
            val v = if (t < 0.03) sin(2 * PI * 1000 * t) * exp(-t * 100) * 0.8 else 0.0
            val s = (v * 32767).toInt()
            // The low byte is written first, matching the little-endian format below.
            pcm[i * 2] = s.toByte()
            pcm[i * 2 + 1] = (s shr 8).toByte()
        }
        val format = AudioFormat(rate.toFloat(), 16, 1, true, false)
        val file = File(dir, "click120.wav")
        // The stream length is given in frames, and each frame here is one mono sample.
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm), format, rate * 6L), AudioFileFormat.Type.WAVE, file)
        return file
    }

    private fun loaded(file: File) = newVm().apply {
        loadAudio(file)
        // Loading counts as done only when the waveform, the BPM and the end of analysis are all
        // in.
        waitFor { waveformAmplitudes.value.isNotEmpty() && detectedBpm.value != null && !isAnalyzing.value }
    }

    @Test
    fun `loading a click track gives its duration, the waveform and the BPM`() {
        val vm = loaded(clickTrack())
        assertEquals(6000L, vm.audioDurationMs.value)
        assertEquals(300, vm.waveformAmplitudes.value.size)
        assertEquals(120, vm.detectedBpm.value)
    }

    @Test
    fun `a trimmed section at 150 percent speed exports as an MP3 of two seconds`() {
        val vm = loaded(clickTrack())
        val out = File(dir, "out").apply { deleteRecursively(); mkdirs() }
        // Trim positions are fractions of the track: 1/6 to 4/6 of 6 s is 1 s to 4 s, so the
        // section is 3 s long.
        vm.setTrimStart(1f / 6f)
        vm.setTrimEnd(4f / 6f)
        // At 150 % speed, 3 s of source plays in 3 / 1.5 = 2 s, which is the length checked below.
        vm.setSpeed(150)
        vm.setOutputFolder(out)
        vm.setExportFileName("cut")
        vm.export()
        waitFor { vm.exportResult.value != null }
        assertEquals("success", vm.exportResult.value)
        val mp3 = File(out, "cut.mp3")
        assertTrue(mp3.length() > 0)
        // The MP3 is loaded into a second view model to measure its length.
        val again = newVm().apply { loadAudio(mp3); waitFor { waveformAmplitudes.value.isNotEmpty() } }
        val ms = again.audioDurationMs.value
        assertTrue(ms in 1900..2150, "exported $ms ms")
    }

    @Test
    fun `a preview plays the section and its progress advances to the end`() {
        val vm = loaded(clickTrack())
        vm.setTrimEnd(0.5f)
        val started = System.currentTimeMillis()
        vm.startPreview()
        waitFor { vm.previewProgress.value > 0f }
        // The progress of the first non-zero reading is kept so the check below can see it grow.
        val early = vm.previewProgress.value
        // The section is 3 s of source (0..0.5); the line plays it in real time.
        waitFor { vm.previewProgress.value > 0.4f }
        assertTrue(vm.previewProgress.value > early)
        waitFor { !vm.isPreviewPlaying.value }
        val playedMs = System.currentTimeMillis() - started
        // The 3 s section must take at least 2.5 s of wall time, since it plays in real time.
        assertTrue(playedMs >= 2500, "played in $playedMs ms")
        // Once playback ends, the progress goes back to 0.
        assertEquals(0f, vm.previewProgress.value)
    }

    @Test
    fun `a file that is not audio gives the load error`() {
        // The file has an .mp3 name but holds only text.
        val file = File(dir, "notes.mp3").apply { writeText("not audio at all\n".repeat(50)) }
        val vm = newVm()
        vm.loadAudio(file)
        waitFor { vm.loadError.value != null }
        assertNotNull(vm.loadError.value)
        assertTrue(vm.waveformAmplitudes.value.isEmpty())
        // A failed load must clear the loading flag and leave the waveform empty.
        assertEquals(false, vm.waveformLoading.value)
    }
}
