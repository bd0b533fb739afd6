package com.ixvira.desktop.audio

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.sin

/** Interleaved 16-bit frames of [channels] copies of [gen] (seconds → -1..1). */
fun pcm(rate: Int, channels: Int, seconds: Double, gen: (Double) -> Double): ShortArray {
    val frames = (rate * seconds).toInt()
    return ShortArray(frames * channels) { i -> (gen((i / channels).toDouble() / rate) * 20000).toInt().toShort() }
}

fun sine(hz: Double): (Double) -> Double = { t -> sin(2 * PI * hz * t) }

/** Writes [samples] as a 16-bit WAV. */
fun wav(file: File, rate: Int, channels: Int, samples: ShortArray): File {
    val bytes = ByteArray(samples.size * 2)
    samples.forEachIndexed { i, v -> bytes[2 * i] = v.toByte(); bytes[2 * i + 1] = (v.toInt() shr 8).toByte() }
    val fmt = AudioFormat(rate.toFloat(), 16, channels, true, false)
    AudioSystem.write(AudioInputStream(ByteArrayInputStream(bytes), fmt, (samples.size / channels).toLong()), AudioFileFormat.Type.WAVE, file)
    return file
}

/** Sign changes of channel 0 per second. */
fun crossingsPerSecond(s: ShortArray, frames: Int, channels: Int, rate: Int): Double {
    var n = 0
    for (f in 1 until frames) if ((s[(f - 1) * channels] < 0) != (s[f * channels] < 0)) n++
    return n * rate.toDouble() / frames
}

/** Records what is played to the headless null sink while [block] runs; interleaved stereo 48 kHz. */
fun record(block: () -> Unit): ShortArray {
    val p = ProcessBuilder("parec", "-d", "nullsink.monitor", "--raw", "--format=s16le", "--rate=48000", "--channels=2", "--latency-msec=20").start()
    val out = ByteArrayOutputStream()
    val reader = Thread { p.inputStream.copyTo(out) }.apply { start() }
    // parec delivers once it is connected; what is played from then on is recorded.
    waitFor(5000) { out.size() > 0 }
    try { block(); Thread.sleep(300) } finally { p.destroy(); reader.join(2000) }
    val b = out.toByteArray()
    return ShortArray(b.size / 2) { i -> ((b[2 * i].toInt() and 0xFF) or (b[2 * i + 1].toInt() shl 8)).toShort() }
}

/** Waits up to [ms] for [cond]. */
fun waitFor(ms: Long, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) { if (cond()) return true; Thread.sleep(10) }
    return cond()
}
