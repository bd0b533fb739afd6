/*
 * Plays generated 48 kHz stereo tones through DesktopAudioPlaybackEngine to the null sink. It
 * checks duration, position, natural end, hand-over to a queued file without a gap, and a speed
 * change. The tests poll the engine's state flows with waitFor; only the queued file's tag arrives
 * through a callback.
 */
package com.ixvira.desktop.audio

import java.io.File
import javax.sound.sampled.AudioSystem
import kotlin.io.path.createTempDirectory
import kotlin.math.abs
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Runs under ../shared/headless: the engine plays to the null sink. */
class PlaybackEngineTest {
    private val dir = createTempDirectory("engine").toFile()
    /**
     * Each test instance gets its own engine, destroyed together with the temp folder after the
     * test.
     */
    private val engine = DesktopAudioPlaybackEngine()

    @AfterTest fun tearDown() { engine.destroy(); dir.deleteRecursively() }

    private fun tone(name: String, seconds: Double) = wav(File(dir, name), 48000, 2, pcm(48000, 2, seconds, sine(440.0)))

    /** Milliseconds from the position passing 1 s to the natural end; [at300] runs at 0.3 s. */
    private fun playOut(file: File, at300: () -> Unit = {}): Long {
        engine.play(file.path)
        assertTrue(waitFor(5000) { engine.currentPositionMs.value >= 300 }, "position advances")
        at300()
        assertTrue(waitFor(5000) { engine.currentPositionMs.value >= 1000 })
        val t0 = System.currentTimeMillis()
        assertTrue(waitFor(10_000) { !engine.isPlaying.value })
        // An end reached by playing out must be reported by consumeNaturalEnd.
        assertTrue(engine.consumeNaturalEnd(), "natural end")
        return System.currentTimeMillis() - t0
    }

    @Test
    fun `plays a WAV to its natural end with the position advancing`() {
        val f = tone("a.wav", 1.5)
        assertEquals(1500L, engine.getDurationOf(f.path))
        val positions = mutableListOf<Long>()
        engine.play(f.path)
        // The position is sampled about every 10 ms until playback stops.
        assertTrue(waitFor(6000) { positions += engine.currentPositionMs.value; !engine.isPlaying.value })
        assertTrue(engine.consumeNaturalEnd())
        assertTrue(positions.max() > 1000, "position reached ${positions.max()}")
        // Sorted equals unsorted only if the position never went back.
        assertEquals(positions.sorted(), positions)
    }

    @Test
    fun `queueNext hands a second file on without a gap and reports its tag`() {
        // The engine's diagnostic capture writes what it hands to the line.
        val tee = File(System.getProperty("user.home"), ".ixvira").apply { mkdirs() }
        // The flag file turns the capture on; old captures are removed so that exactly one is
        // found afterwards.
        val flag = File(tee, DesktopAudioPlaybackEngine.TEE_FLAG_FILE).apply { writeText("") }
        tee.listFiles { f -> f.name.startsWith("gapless_capture") }?.forEach { it.delete() }
        try {
            val tags = mutableListOf<String>()
            // The test expects onAutoTransition to report only "b", the queued file's tag, and not
            // the tag of the first play.
            engine.onAutoTransition = { tags += it }
            engine.play(tone("a.wav", 1.0).path, tag = "a")
            engine.queueNext(tone("b.wav", 1.0).path, "b", 1f, 1f)
            assertTrue(waitFor(8000) { !engine.isPlaying.value })
            assertEquals(listOf("b"), tags)
            assertEquals("b", engine.currentTag)
            val cap = tee.listFiles { f -> f.name.endsWith(".wav") }!!.single()
            val bytes = AudioSystem.getAudioInputStream(cap).readAllBytes()
            // Each stereo frame is 4 bytes, and its first two give the left sample, little-endian.
            val left = ShortArray(bytes.size / 4) { i -> ((bytes[4 * i].toInt() and 0xFF) or (bytes[4 * i + 1].toInt() shl 8)).toShort() }
            val loud = left.indices.filter { abs(left[it].toInt()) > 1000 }
            // Two 1 s files at 48 kHz make 96000 frames from the first loud sample to the last,
            // within 200 frames.
            assertEquals(96000.0, (loud.last() - loud.first()).toDouble(), 200.0)
            // No run of near-silence longer than 1 ms between the first and last sound.
            assertTrue(loud.zipWithNext().all { (a, b) -> b - a < 48 }, "no gap")
        } finally { flag.delete() }
    }

    @Test
    fun `setSpeed 1_5 while playing ends the file in about 1 over 1_5 of the time`() {
        val f = tone("a.wav", 3.0)
        // The run at normal speed sets the baseline: the time from 1 s to the end of the 3 s file.
        val normal = playOut(f)
        val fast = playOut(f) { engine.setSpeed(1.5f) }
        val ratio = normal.toDouble() / fast
        // Speeding up to 1.5 at 0.3 s should shorten the timed part to about 1/1.5 of the
        // baseline, a ratio near 1.5; anything from 1.3 to 1.7 passes.
        assertTrue(ratio in 1.3..1.7, "ratio $ratio ($normal ms / $fast ms)")
    }
}
