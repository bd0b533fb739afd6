/*
 * Estimates tempo and musical key from a single-channel float sample array, using one shared
 * radix-2 FFT over Hann-windowed frames. detectBpm turns 1024-sample frames into a spectral-flux
 * onset curve. It then scores autocorrelation lags between 60 and 200 BPM, weighted towards 120
 * BPM on a log scale, and refines the winner by parabolic interpolation. detectKey sums bin
 * magnitudes per pitch class over 4096-sample frames and picks whichever major or minor profile,
 * over all twelve rotations, correlates best. The object holds no state, and both functions return
 * null when the input is too short.
 */
package com.ixvira.desktop.audio

import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Анализатор аудио для определения BPM и тональности.
 * Использует автокорреляцию onset-function для BPM и FFT chromagram для тональности.
 */
object AudioAnalyzer {

    /**
     * Определяет BPM из PCM-данных.
     * samples - float-массив нормализованных значений [-1..1]
     * sampleRate - частота дискретизации
     * Возвращает BPM or null при неудаче.
     */
    fun detectBpm(samples: FloatArray, sampleRate: Int): Int? {
        if (samples.size < sampleRate * 2) return null // минимум 2 секунды

        val windowSize = 1024
        val hopSize = 512
        // Frames start every 512 samples and must fit whole: 44100 samples give (44100-1024)/512 =
        // 84 frames.
        val numFrames = (samples.size - windowSize) / hopSize
        if (numFrames < 2) return null

        // Onset function via spectral flux
        val onset = FloatArray(numFrames)
        // Null for frame 0, so onset[0] stays 0 and flux starts at the second frame.
        var prevMagnitudes: DoubleArray? = null
        val mag = DoubleArray(windowSize / 2)
        val window = FloatArray(windowSize) { i ->
            (0.5 * (1 - cos(2 * PI * i / (windowSize - 1)))).toFloat()
        }
        // Reused for every frame; the imaginary part is zeroed each time because fft overwrites
        // both arrays in place.
        val fftReal = DoubleArray(windowSize)
        val fftImag = DoubleArray(windowSize)

        for (f in 0 until numFrames) {
            val offset = f * hopSize
            for (i in 0 until windowSize) {
                fftReal[i] = (samples[offset + i] * window[i]).toDouble()
                fftImag[i] = 0.0
            }
            fft(fftReal, fftImag)
            // Only the lower half of the bins is used; for real input the upper half mirrors it.
            for (i in 0 until windowSize / 2) {
                mag[i] = sqrt(fftReal[i] * fftReal[i] + fftImag[i] * fftImag[i])
            }
            if (prevMagnitudes != null) {
                var flux = 0.0
                for (i in 0 until windowSize / 2) {
                    val diff = mag[i] - prevMagnitudes!![i]
                    // Only magnitude increases count, so onsets stand out and decays add nothing.
                    if (diff > 0) flux += diff
                }
                onset[f] = flux.toFloat()
            }
            // Copied because mag is overwritten by the next frame.
            prevMagnitudes = mag.copyOf()
        }

        // Автокорреляция
        val framesPerSec = sampleRate.toDouble() / hopSize
        // Lags are counted in onset frames. At 44100 Hz framesPerSec is about 86.13, so minLag =
        // 25 (about 207 BPM) and maxLag = 86 (about 60 BPM).
        val minLag = (framesPerSec * 60.0 / 200.0).toInt() // 200 BPM max
        val maxLag = (framesPerSec * 60.0 / 60.0).toInt()  // 60 BPM min
        // Every lag must leave at least half the curve overlapping; at 44100 Hz this needs at
        // least 174 onset frames.
        if (maxLag >= onset.size / 2) return null

        var bestLag = minLag
        var bestCorr = -1.0
        // Gaussian prior вокруг 120 BPM в логарифмической шкале
        val priorStd = 1.0

        for (lag in minLag..maxLag) {
            var corr = 0.0
            var c = 0
            // The score is the mean product over the overlap, so short lags do not win just by
            // summing more terms.
            for (i in 0 until onset.size - lag) {
                corr += onset[i].toDouble() * onset[i + lag]
                c++
            }
            if (c > 0) corr /= c

            // Prior weighting
            val bpmCandidate = 60.0 * framesPerSec / lag
            // The weight is exp(-0.5 * log2(bpm/120)^2): 1.0 at 120 BPM and about 0.61 at 60 or
            // 240 BPM. Lag 43 at 44100 Hz gives about 120.2 BPM, with a weight near 1.
            val weight = exp(-0.5 * ((bpmCandidate / 120.0).let { ln(it) / ln(2.0) }).let { it * it } / (priorStd * priorStd))
            val weightedCorr = corr * weight

            // A strict comparison keeps the smaller lag, the faster tempo, on ties.
            if (weightedCorr > bestCorr) {
                bestCorr = weightedCorr
                bestLag = lag
            }
        }

        // Parabolic interpolation для точности
        var refinedLag = bestLag.toDouble()
        // Needs neighbours on both sides, so a peak at either end is kept as is. A zero
        // denominator yields a non-finite delta, which is discarded along with shifts of a whole
        // lag or more.
        if (bestLag > minLag && bestLag < maxLag) {
            val y0 = acorr(onset, bestLag - 1)
            val y1 = acorr(onset, bestLag)
            val y2 = acorr(onset, bestLag + 1)
            val denom = y0 - 2 * y1 + y2
            val delta = (y0 - y2) / (2 * denom)
            if (delta.isFinite() && delta.absoluteValue < 1) {
                refinedLag += delta
            }
        }

        // Lag 25 at 44100 Hz is about 206.7 BPM and is clamped to 200.
        val bpm = (60.0 * framesPerSec / refinedLag).roundToInt()
        return bpm.coerceIn(60, 200)
    }

    /**
     * Определяет музыкальную тональность (template matching on chromagram).
     * Возвращает строку вроде "C Major", "A Minor", "F# Minor" etc.
     */
    fun detectKey(samples: FloatArray, sampleRate: Int): String? {
        if (samples.size < sampleRate) return null // минимум 1 сек

        val windowSize = 4096
        val hopSize = 2048
        val numFrames = (samples.size - windowSize) / hopSize
        // Needs at least 6144 samples for one frame, whatever the sample rate.
        if (numFrames <= 0) return null

        val window = FloatArray(windowSize) { i ->
            (0.5 * (1 - cos(2 * PI * i / (windowSize - 1)))).toFloat()
        }
        val chroma = DoubleArray(12) // C=0, C#=1,..., B=11

        val fftReal = DoubleArray(windowSize)
        val fftImag = DoubleArray(windowSize)

        for (f in 0 until numFrames) {
            val offset = f * hopSize
            for (i in 0 until windowSize) {
                fftReal[i] = (samples[offset + i] * window[i]).toDouble()
                fftImag[i] = 0.0
            }
            fft(fftReal, fftImag)

            // Bin 0 is skipped. Bins are sampleRate/4096 apart, about 10.77 Hz at 44100 Hz, and
            // only 65 to 2100 Hz contribute.
            for (i in 1 until windowSize / 2) {
                val freq = i * sampleRate.toDouble() / windowSize
                if (freq < 65 || freq > 2100) continue // C2 to C7 range (musical piano range)
                val mag = sqrt(fftReal[i] * fftReal[i] + fftImag[i] * fftImag[i])
                // Note number: 12 * log2(freq/440) + 69
                val midiNote = 12.0 * log2(freq / 440.0) + 69.0
                // Double modulo keeps the class in 0..11. Example: bin 41 at 44100 Hz is 441.4 Hz,
                // MIDI 69.06, rounded 69, class 9 (A).
                val noteClass = ((midiNote.roundToInt() % 12) + 12) % 12
                chroma[noteClass] += mag
            }
        }

        // Dividing by the maximum leaves the Pearson scores unchanged; an all-zero chroma returns
        // null.
        val maxVal = chroma.maxOrNull() ?: return null
        if (maxVal <= 0) return null
        for (i in chroma.indices) chroma[i] /= maxVal

        // Krumhansl-Schmuckler key profiles (major keys)
        val majorProfile = doubleArrayOf(
            6.35, 2.23, 3.48, 2.33, 4.38, 4.09,
            2.52, 5.19, 2.39, 3.66, 2.29, 2.88
        )
        // Minor keys
        val minorProfile = doubleArrayOf(
            6.33, 2.68, 3.52, 5.38, 2.60, 3.53,
            2.54, 4.75, 3.98, 2.69, 3.34, 3.17
        )

        val noteNames = arrayOf("C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B")

        var bestKey = "C Major"
        // Below the lowest Pearson value of -1, so the first candidate always replaces the
        // default.
        var bestCorr = -2.0

        // Тестируем все 24 тональности через circular shifting
        for (key in 0 until 12) {
            val shifted = DoubleArray(12)
            for (i in 0 until 12) {
                // Rotates so that index 0 is the candidate tonic, matching the profiles. For key 9
                // (A), shifted[0] is chroma[9] and shifted[3] is chroma[0].
                shifted[i] = chroma[(i + key) % 12]
            }
            val majorCorr = pearsonCorrelation(shifted, majorProfile)
            // Strict comparisons keep earlier candidates on ties, and major is tried before minor
            // for each tonic.
            if (majorCorr > bestCorr) {
                bestCorr = majorCorr
                bestKey = "${noteNames[key]} Major"
            }
            val minorCorr = pearsonCorrelation(shifted, minorProfile)
            if (minorCorr > bestCorr) {
                bestCorr = minorCorr
                bestKey = "${noteNames[key]} Minor"
            }
        }

        return bestKey
    }

    private fun pearsonCorrelation(x: DoubleArray, y: DoubleArray): Double {
        val n = x.size
        var sumX = 0.0; var sumY = 0.0
        for (i in 0 until n) { sumX += x[i]; sumY += y[i] }
        val meanX = sumX / n; val meanY = sumY / n
        var num = 0.0; var denX = 0.0; var denY = 0.0
        for (i in 0 until n) {
            val dx = x[i] - meanX; val dy = y[i] - meanY
            num += dx * dy; denX += dx * dx; denY += dy * dy
        }
        val denom = sqrt(denX * denY)
        // A constant array gives zero variance, and the function then returns 0 instead of
        // dividing by zero.
        return if (denom > 0) num / denom else 0.0
    }

    // Simple in-place Cooley-Tukey FFT (radix-2)
    private fun fft(real: DoubleArray, imag: DoubleArray) {
        // Both arrays must share a power-of-two length, as the 1024 and 4096 windows do; the
        // spectrum replaces the input.
        val n = real.size
        var j = 0
        // Bit-reversal permutation: j tracks the bit-reversed index of i, and each pair is swapped
        // once, only when i < j.
        for (i in 0 until n) {
            if (i < j) {
                var tmp = real[i]; real[i] = real[j]; real[j] = tmp
                tmp = imag[i]; imag[i] = imag[j]; imag[j] = tmp
            }
            var m = n / 2
            while (m >= 1 && j >= m) { j -= m; m /= 2 }
            j += m
        }
        // Butterfly stages with spans 2, 4, ..., n combine values halfStep apart using the twiddle
        // factor e^(-2πik/step).
        var step = 2
        while (step <= n) {
            val halfStep = step / 2
            val angleStep = -2.0 * PI / step
            for (k in 0 until halfStep) {
                val angle = k * angleStep
                val cosA = cos(angle); val sinA = sin(angle)
                for (i in k until n step step) {
                    val j = i + halfStep
                    val tr = cosA * real[j] - sinA * imag[j]
                    val ti = cosA * imag[j] + sinA * real[j]
                    real[j] = real[i] - tr; imag[j] = imag[i] - ti
                    real[i] += tr; imag[i] += ti
                }
            }
            step *= 2
        }
    }

    private fun acorr(onset: FloatArray, lag: Int): Double {
        var c = 0.0; var n = 0
        // The same mean-of-products score as the lag search, without the tempo weight.
        for (i in 0 until onset.size - lag) { c += onset[i].toDouble() * onset[i + lag]; n++ }
        return if (n > 0) c / n else 0.0
    }
}
