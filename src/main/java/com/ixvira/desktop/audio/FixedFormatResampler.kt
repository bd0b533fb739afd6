/*
 * Converts interleaved 16-bit PCM at any input rate into interleaved 16-bit stereo at the target
 * rate, copying mono to both channels. When the rates match, queueBytes() only reformats samples.
 * Otherwise input frames are kept as floats in growing per-channel buffers, and each output frame
 * is a normalised windowed-sinc sum read from a precomputed Kaiser table. Callers feed data with
 * queueBytes(), call end() once to flush the tail, and collect output with drain(). Buffer
 * positions are relative to a start that moves as consumed input is dropped.
 */
package com.ixvira.desktop.audio

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sqrt

/**
 * 把任意采样率的交错 16-bit PCM 流重采样到统一码流（默认 48 kHz/立体声/16-bit）。
 *
 * - 仅当源采样率 ≠ 目标采样率时才做运算；相同时直接透传。
 * - 升/降采样均使用带限 sinc 插值（Kaiser 窗）。
 * - 输出恒为立体声（单声道源会复制到左右）。
 *
 * 用法：[queueBytes] 多次喂入解码出的交错 PCM，[end] 收尾，[drain] 取出已产生的输出。
 */
class FixedFormatResampler(
    private val inRate: Int,
    private val inChannels: Int,
    private val targetRate: Int = TARGET_RATE
) {
    val passthrough = inRate == targetRate

    companion object {
        const val TARGET_RATE = 48000
        private const val HALF_ZEROS = 24   // sinc 每侧过零点数
        private const val PHASES = 512      // 滤波器相位表精细度（查表取代实时 sinc/Bessel）
        private const val KAISER_BETA = 8.0 // ~80 dB 阻带衰减
        private const val PASSBAND = 0.95   // 近乎全频段

        /**
         * Uses the power series of I0: each term is the previous one times (x²/4)/k², and terms
         * are added until one falls below 1e-12 of the sum.
         */
        private fun besselI0(x: Double): Double {
            var sum = 1.0
            var term = 1.0
            var k = 1
            val q = x * x / 4.0
            while (term > 1e-12 * sum) {
                term *= q / (k.toDouble() * k)
                sum += term
                k++
            }
            return sum
        }
    }

    // 输入位置步长 = inRate/targetRate；内核带限到 0.95·nyquist（降采样时按步长比例收窄），
    // 输出时按权重和归一化。
    private val step = inRate.toDouble() / targetRate
    /**
     * Downsampling narrows the band to the output Nyquist. Example 44100→48000: step 0.91875,
     * cutoff 0.95, width ≈ 25.26 frames, halfWidth 27; for 96000→48000: cutoff 0.475, halfWidth
     * 52.
     */
    private val cutoff = minOf(1.0, 1.0 / step) * PASSBAND
    private val width = HALF_ZEROS / cutoff
    private val halfWidth = ceil(width).toInt() + 1

    // 预计算相位表：每次取样值按相位查表 + 线性插值（相位分辨率 1/PHASES），
    // 每次只做少量运算 + 数组读取，取代每次重算 Bessel + sinc。
    private val table = if (passthrough) FloatArray(0) else buildTable()

    // 运行缓冲。`len`：已缓冲的输入帧数，随流式进入而增长（含尚未安全可算的前瞻）。
    // `realEnd`：真实输入内容的结束位置；end() 在末尾填充 halfWidth+1 个零来解析最后一个
    // 真实样本，然后调用 produce()。位置相对当前缓冲起点，已用完的输入被移除。
    private var bufL = FloatArray(0)
    private var bufR = FloatArray(0)
    private var len = 0
    private var realEnd = 0

    private var position = 0.0

    private var out = ShortArray(8192)
    private var outLen = 0

    init {
        if (!passthrough) {
            // copyOf zero-fills the new arrays, so the first halfWidth frames act as silence
            // before the first real input frame.
            ensureCapacity(halfWidth + 1)
            // 以 halfWidth 个前导零开始，position 指向第一个真实输入帧。
            len = halfWidth
            realEnd = halfWidth
            position = halfWidth.toDouble()
        }
    }

    private fun buildTable(): FloatArray {
        // There is one entry per 1/PHASES of an input frame; the two extra entries let idx + 1 be
        // read, and entries at or past width are zero.
        val n = ceil(width * PHASES).toInt() + 2
        val tb = FloatArray(n)
        val i0b = besselI0(KAISER_BETA)
        for (i in 0 until n) {
            val x = i.toDouble() / PHASES
            if (x >= width) {
                tb[i] = 0f
                continue
            }
            val s = if (x == 0.0) 1.0 else Math.sin(Math.PI * cutoff * x) / (Math.PI * cutoff * x)
            val r = x / width
            // The Kaiser window is 1 at the centre and falls toward r = 1.
            val win = besselI0(KAISER_BETA * sqrt(1.0 - r * r)) / i0b
            tb[i] = (cutoff * s * win).toFloat()
        }
        return tb
    }

    private fun ensureCapacity(n: Int) {
        if (bufL.size >= n) return
        // Capacity at least doubles and is never below 8192 frames, so small feeds do not copy on
        // every call.
        val cap = max(n, max(bufL.size * 2, 8192))
        bufL = bufL.copyOf(cap)
        bufR = bufR.copyOf(cap)
    }

    private fun ensureOut(extraShorts: Int) {
        if (outLen + extraShorts <= out.size) return
        out = out.copyOf(max(out.size * 2, outLen + extraShorts))
    }

    /** 喂入恰好 [frames] 个交错 16-bit PCM 帧。 */
    fun queueBytes(bytes: ByteArray, off: Int, frames: Int) {
        if (frames <= 0) return
        if (passthrough) {
            ensureOut(frames * 2)
            var i = off
            for (k in 0 until frames) {
                // Little-endian: the masked low byte is combined with the shifted high byte and
                // narrowed to a signed short.
                val l = (((bytes[i].toInt() and 0xFF) or (bytes[i + 1].toInt() shl 8)).toShort())
                val r = if (inChannels == 2) (((bytes[i + 2].toInt() and 0xFF) or (bytes[i + 3].toInt() shl 8)).toShort()) else l
                out[outLen++] = l
                out[outLen++] = r
                i += 2 * inChannels
            }
            return
        }
        ensureCapacity(len + frames)
        var i = off
        for (k in 0 until frames) {
            val l = (((bytes[i].toInt() and 0xFF) or (bytes[i + 1].toInt() shl 8)).toShort()) / 32768f
            val r = if (inChannels == 2) (((bytes[i + 2].toInt() and 0xFF) or (bytes[i + 3].toInt() shl 8)).toShort()) / 32768f else l
            bufL[len] = l
            bufR[len] = r
            len++
            i += 2 * inChannels
        }
        realEnd = len
        produce(false)
    }

    /**
     * 内容结束时调用，产生全部样本。`realEnd` 为真实数据上界；在缓冲末尾填充 halfWidth+1 个零，
     * 以便解析直到 `realEnd` 的最后一个分数 position。
     * 不会超越缓冲区末尾。
     */
    fun end() {
        if (passthrough) return
        // The halfWidth + 1 zeros supply the right-side frames read by the window of any position
        // below realEnd.
        ensureCapacity(len + halfWidth + 1)
        bufL.fill(0f, len, len + halfWidth + 1)
        bufR.fill(0f, len, len + halfWidth + 1)
        len += halfWidth + 1
        produce(true)
    }

    /** 移除并返回迄今已产生的输出（交错 LR 16-bit）；没有则返回 null。 */
    fun drain(): ShortArray? {
        if (outLen == 0) return null
        val r = out.copyOf(outLen)
        outLen = 0
        return r
    }

    private fun produce(endOfStream: Boolean) {
        // 为这批输出帧计数，然后一次性分配。正常流式模式下仅当窗口内已有所需前瞻时输出一帧
        // 并推进 position。end() 让我们输出尾样本直至 `realEnd`，永不超越缓冲区末尾。
        var count = 0
        var tt = position
        // In streaming mode a frame is emitted only when the right half of its window is buffered.
        // Example: halfWidth 27, step 0.91875, position 27 and 100 real frames (len 127). tt must
        // stay below 100, which gives 80 frames.
        while (if (endOfStream) tt < realEnd else floor(tt).toInt() + halfWidth < len) {
            count++
            tt += step
        }
        if (count == 0) return
        ensureOut(count * 2)
        repeat(count) {
            val i0 = floor(position).toInt()
            var sl = 0.0
            var sr = 0.0
            var ws = 0.0
            // Taps beyond the table are skipped; the rest are weighted by linear interpolation
            // between adjacent entries.
            for (k in (i0 - halfWidth + 1)..(i0 + halfWidth)) {
                val dt = (position - k)
                val pos = abs(dt) * PHASES
                val idx = pos.toInt()
                if (idx < table.size - 1) {
                    val a = (pos - idx).toFloat()
                    val h = table[idx] + (table[idx + 1] - table[idx]) * a
                    sl += bufL[k] * h
                    sr += bufR[k] * h
                    ws += h
                }
            }
            // Dividing by the weight sum lets a constant input pass through unchanged at any
            // fractional phase.
            if (ws != 0.0) { sl /= ws; sr /= ws }
            out[outLen++] = toPcm(sl)
            out[outLen++] = toPcm(sr)
            position += step
        }
        // 丢弃所有 < index (floor(position) - halfWidth) 的输入，以便下一帧的窗口仍适合。
        val keepFrom = floor(position).toInt() - halfWidth
        if (keepFrom > 0) {
            val remain = len - keepFrom
            System.arraycopy(bufL, keepFrom, bufL, 0, remain)
            System.arraycopy(bufR, keepFrom, bufR, 0, remain)
            len = remain
            realEnd -= keepFrom
            position -= keepFrom
        }
    }

    /**
     * Rounds to the nearest value, so 1.0 maps to 32767 and −1.0 maps to −32767.
     */
    private fun toPcm(v: Double): Short =
        Math.round(v * 32767.0).coerceIn(-32768L, 32767L).toInt().toShort()
}
