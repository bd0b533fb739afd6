/*
 * Plays the metronome and mixing engines into the recorded null sink and checks that both channels
 * got sound. It also checks AudioAnalyzer's BPM and key detection, and an ffmpeg trim with a tempo
 * change, on WAVs generated in a temp folder.
 */
package com.ixvira.desktop.audio

import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.sin
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Runs under ../shared/headless (null sink, parec) with ffmpeg on PATH. */
class AudioJobsTest {
    private val dir = createTempDirectory("audio").toFile()

    @AfterTest fun tearDown() { dir.deleteRecursively() }

    /**
     * The recording is interleaved stereo, so even indices are the left channel and odd indices
     * the right; an empty recording gives 0.
     */
    private fun peak(rec: ShortArray, channel: Int) = rec.indices.filter { it % 2 == channel }.maxOfOrNull { abs(rec[it].toInt()) } ?: 0

    /** A decaying 1 kHz click on every beat. */
    private fun clicks(bpm: Int): (Double) -> Double = { t -> val s = t % (60.0 / bpm); if (s < 0.03) sin(2 * PI * 1000 * s) * exp(-s * 100) else 0.0 }

    private fun floats(s: ShortArray) = FloatArray(s.size) { s[it] / 32768f }

    @Test
    fun `the metronome plays`() {
        val m = DesktopMetronomeEngine()
        val rec = record { m.start(bpm = 120); Thread.sleep(1500); assertTrue(m.isPlaying.value); m.stop() }
        m.destroy()
        // A peak above 3000 on both channels counts as clicks heard on each side.
        assertTrue(peak(rec, 0) > 3000 && peak(rec, 1) > 3000, "clicks recorded: ${peak(rec, 0)}")
    }

    @Test
    fun `the mixing engine plays the click left and the sampler right`() {
        // The click file is mono and the sampler is a stereo 300 Hz tone, both 2 s at 44.1 kHz;
        // both recorded channels must carry sound.
        val click = wav(File(dir, "click.wav"), 44100, 1, pcm(44100, 1, 2.0, clicks(120)))
        val sampler = wav(File(dir, "sampler.wav"), 44100, 2, pcm(44100, 2, 2.0, sine(300.0)))
        val mix = DesktopMixingAudioEngine()
        val rec = record { mix.play(click.path, sampler.path); Thread.sleep(1500); assertTrue(mix.isPlaying.value); mix.stop() }
        mix.destroy()
        assertTrue(peak(rec, 0) > 3000 && peak(rec, 1) > 3000, "left ${peak(rec, 0)}, right ${peak(rec, 1)}")
    }

    @Test
    fun `AudioAnalyzer finds the BPM of a click track and the key of a chord`() {
        assertEquals(120, AudioAnalyzer.detectBpm(floats(pcm(44100, 1, 8.0, clicks(120))), 44100))
        // C4, E4 and G4 averaged make a C major triad.
        val chord = pcm(44100, 1, 3.0) { t -> (sine(261.63)(t) + sine(329.63)(t) + sine(392.0)(t)) / 3 }
        assertEquals("C Major", AudioAnalyzer.detectKey(floats(chord), 44100))
    }

    @Test
    fun `executeTrim at tempo 1_5 writes the section shortened`() {
        val src = wav(File(dir, "src.wav"), 44100, 2, pcm(44100, 2, 8.0, sine(440.0)))
        val out = File(dir, "cut.mp3")
        // The section runs from 1.0 s to 7.0 s of the 8 s tone, so at speedPercent 150 the result
        // should last 6000 / 1.5 = 4000 ms, within 100 ms.
        assertTrue(DesktopFFmpegHelper.executeTrim(DesktopFFmpegHelper.TrimParams(src, out, 1.0, 7.0, speedPercent = 150)))
        // 6 s of source at tempo 1.5.
        assertEquals(4000.0, DesktopAudioPlaybackEngine().getDurationOf(out.path).toDouble(), 100.0)
    }
}
