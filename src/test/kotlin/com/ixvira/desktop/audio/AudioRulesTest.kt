/*
 * Feeds generated tones through SonicSpeed and FixedFormatResampler, and reads a hand-built LAME
 * header with Mp3GaplessInfo. Lengths are checked by frame counts and pitch by zero-crossing rate.
 */
package com.ixvira.desktop.audio

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AudioRulesTest {
    /**
     * Writes the input 1000 frames at a time and drains after each write, reading up to 1024
     * stereo frames into a 2048-sample buffer; flush and a last drain take what remains.
     */
    private fun stretch(speed: Float, input: ShortArray): ShortArray {
        val sonic = SonicSpeed(48000, 2).also { it.speed = speed }
        val out = ArrayList<Short>(); val buf = ShortArray(2048)
        fun drain() { while (true) { val n = sonic.read(buf, 1024); if (n == 0) break; for (i in 0 until n * 2) out += buf[i] } }
        var f = 0
        while (f < input.size / 2) { val n = minOf(1000, input.size / 2 - f); sonic.write(input.copyOfRange(f * 2, (f + n) * 2), n); f += n; drain() }
        sonic.flush(); drain()
        return out.toShortArray()
    }

    @Test
    fun `SonicSpeed passes audio through at 1_0 and halves it at 2_0 with the pitch kept`() {
        val input = pcm(48000, 2, 2.0, sine(440.0))
        // At speed 1.0 the output must match the input sample for sample.
        assertContentEquals(input, stretch(1.0f, input))
        val fast = stretch(2.0f, input)
        // 2 s at 48 kHz is 96000 frames, so at speed 2.0 about 48000 should remain, within 1
        // percent.
        assertEquals(48000.0, fast.size / 2.0, 480.0)
        val inRate = crossingsPerSecond(input, input.size / 2, 2, 48000)
        // Equal crossing rates within 3 percent mean the 440 Hz pitch is unchanged.
        assertEquals(inRate, crossingsPerSecond(fast, fast.size / 2, 2, 48000), inRate * 0.03)
    }

    @Test
    fun `FixedFormatResampler 44_1 to 48 kHz keeps a tone's frequency`() {
        val mono = pcm(44100, 1, 1.0, sine(1000.0))
        val bytes = ByteArray(mono.size * 2)
        // Samples are packed as little-endian 16-bit values, low byte first.
        mono.forEachIndexed { i, v -> bytes[2 * i] = v.toByte(); bytes[2 * i + 1] = (v.toInt() shr 8).toByte() }
        val rs = FixedFormatResampler(44100, 1)
        rs.queueBytes(bytes, 0, mono.size); rs.end()
        val out = rs.drain()!!
        // One second at 44.1 kHz must come out as about 48000 frames, counted as stereo pairs.
        assertEquals(48000.0, out.size / 2.0, 100.0)
        // A 1 kHz tone crosses zero 2000 times a second, so the same rate after resampling means
        // the frequency was kept.
        assertEquals(2000.0, crossingsPerSecond(out, out.size / 2, 2, 48000), 20.0)
    }

    @Test
    fun `Mp3GaplessInfo reads delay and padding from a LAME header`() {
        val b = ByteArray(600)
        intArrayOf(0xFF, 0xFB, 0x90, 0x00).forEachIndexed { i, v -> b[i] = v.toByte() }   // MPEG-1 layer III, stereo
        val x = 4 + 32                                                                     // after the side info
        "Info".forEachIndexed { i, c -> b[x + i] = c.code.toByte() }
        b[x + 7] = 1                                                                       // frames field present
        b[x + 11] = 100                                                                    // 100 frames
        val p = x + 12
        "LAME3.100".forEachIndexed { i, c -> b[p + i] = c.code.toByte() }
        b[p + 21] = 0x24; b[p + 22] = 0x05; b[p + 23] = 0x8E.toByte()                      // delay 576, padding 1422
        val info = Mp3GaplessInfo.parse(b)
        // The header frame itself (1152 samples in MPEG-1 layer III) is skipped along with the
        // encoder delay and the decoder delay.
        assertEquals(1152L + 576 + Mp3GaplessInfo.DECODER_DELAY, info.skipFrames)
        // 100 frames of 1152 samples, less the 576 delay and the 1422 padding, leave 113202 valid
        // samples.
        assertEquals(100L * 1152 - 576 - 1422, info.validFrames)
        assertTrue(info.source.startsWith("lame"))
    }
}
