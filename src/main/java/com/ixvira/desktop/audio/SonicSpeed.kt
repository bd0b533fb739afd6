package com.ixvira.desktop.audio

import kotlin.math.abs

/**
 * Tempo change without pitch change for interleaved 16-bit PCM, after the Sonic library's
 * method: a pitch period found by AMDF is cut out (faster) or repeated (slower) with a
 * cross-fade, so about input/speed frames come out. At speed 1.0 audio passes through unchanged.
 */
class SonicSpeed(private val sampleRate: Int, private val channels: Int) {
    @Volatile var speed: Float = 1.0f
    private val minPeriod = sampleRate / 400
    private val maxPeriod = sampleRate / 65
    // Finding a period and cutting or repeating it needs two maximal periods of input.
    private val maxRequired = 2 * maxPeriod
    private var input = ShortArray(maxRequired * channels); private var inFrames = 0
    private var output = ShortArray(maxRequired * channels); private var outFrames = 0
    // Frames still to pass straight through before the next period is cut or repeated.
    private var copyLeft = 0

    /** Input frames not yet processed. */
    val bufferedInputFrames: Int get() = inFrames

    /** Output frames ready to read. */
    fun samplesAvailable(): Int = outFrames

    fun write(samples: ShortArray, frames: Int) {
        input = fit(input, inFrames + frames)
        System.arraycopy(samples, 0, input, inFrames * channels, frames * channels)
        inFrames += frames
        process()
    }

    /** Moves up to [maxFrames] ready frames into [dst]; 0 when nothing is ready. */
    fun read(dst: ShortArray, maxFrames: Int): Int {
        val n = minOf(maxFrames, outFrames)
        if (n <= 0) return 0
        System.arraycopy(output, 0, dst, 0, n * channels)
        System.arraycopy(output, n * channels, output, 0, (outFrames - n) * channels)
        outFrames -= n
        return n
    }

    /** Pushes out all buffered input: it is padded with silence, and the output cut to input/speed. */
    fun flush() {
        if (inFrames == 0) return
        val target = outFrames + Math.round(inFrames / speed)
        input = fit(input, inFrames + 2 * maxRequired)
        java.util.Arrays.fill(input, inFrames * channels, (inFrames + 2 * maxRequired) * channels, 0)
        inFrames += 2 * maxRequired
        process()
        if (outFrames < target) { output = fit(output, target); java.util.Arrays.fill(output, outFrames * channels, target * channels, 0) }
        outFrames = target; inFrames = 0; copyLeft = 0
    }

    private fun process() {
        val s = speed
        var pos = 0
        if (abs(s - 1f) < 0.0001f) { emit(0, inFrames); pos = inFrames; copyLeft = 0 }
        while (pos < inFrames) {
            if (copyLeft > 0) {
                val n = minOf(copyLeft, inFrames - pos)
                emit(pos, n); pos += n; copyLeft -= n
                continue
            }
            if (inFrames - pos < maxRequired) break
            val t = period(pos)
            if (s > 1f) {
                // Faster: t + n frames of input become n frames of output.
                val n = if (s >= 2f) (t / (s - 1f)).toInt() else t
                if (s < 2f) copyLeft = (t * (2f - s) / (s - 1f)).toInt()
                overlapAdd(n, pos, pos + t)
                pos += t + n
            } else {
                // Slower: n frames of input become t + n frames of output.
                val n = if (s < 0.5f) (t * s / (1f - s)).toInt() else t
                if (s >= 0.5f) copyLeft = (t * (2f * s - 1f) / (1f - s)).toInt()
                emit(pos, t)
                overlapAdd(n, pos + t, pos)
                pos += n
            }
        }
        System.arraycopy(input, pos * channels, input, 0, (inFrames - pos) * channels)
        inFrames -= pos
    }

    /** The period in minPeriod..maxPeriod with the least mean difference of the channel sum. */
    private fun period(pos: Int): Int {
        val step = maxOf(1, sampleRate / 4000)
        var best = minPeriod; var bestDiff = Long.MAX_VALUE
        for (p in minPeriod..maxPeriod) {
            var d = 0L; var i = 0
            while (i < p) { d += abs(mono(pos + i) - mono(pos + p + i)); i += step }
            if (bestDiff == Long.MAX_VALUE || d * best < bestDiff * p) { best = p; bestDiff = d }
        }
        return best
    }

    private fun mono(frame: Int): Int { var v = 0; for (c in 0 until channels) v += input[frame * channels + c]; return v }

    private fun emit(from: Int, frames: Int) {
        output = fit(output, outFrames + frames)
        System.arraycopy(input, from * channels, output, outFrames * channels, frames * channels)
        outFrames += frames
    }

    /** Cross-fades from the frames at [down] (fading out) to those at [up] (fading in). */
    private fun overlapAdd(frames: Int, down: Int, up: Int) {
        output = fit(output, outFrames + frames)
        for (i in 0 until frames) for (c in 0 until channels) {
            val a = input[(down + i) * channels + c]; val b = input[(up + i) * channels + c]
            output[(outFrames + i) * channels + c] = ((a * (frames - i) + b * i) / frames).toShort()
        }
        outFrames += frames
    }

    private fun fit(a: ShortArray, frames: Int): ShortArray =
        if (a.size >= frames * channels) a else a.copyOf(maxOf(frames * channels, a.size * 2))
}
