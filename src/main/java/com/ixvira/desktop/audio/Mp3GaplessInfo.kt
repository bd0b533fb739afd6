/*
 * Reads the head of an MP3 file and works out how many decoded sample frames to drop at the start,
 * and how many valid frames follow, for gapless playback. read loads the bytes and hands them to
 * parse. It only does so for names ending in .mp3, and it reads the first ID3v2 tag plus 512 KB.
 * parse skips the ID3v2 tags and searches the first one for an iTunSMPB comment. It then finds the
 * first Layer III frame sync and looks for a Xing/Info header. Results come first from iTunSMPB,
 * then from the LAME extension, then from the Xing frame count alone.
 */
package com.ixvira.desktop.audio

import java.io.File
import java.io.RandomAccessFile

/**
 * 解析 MP3 的无缝(gapless)元数据：编码器延时 + 填充 + 有效总帧数。
 *
 * LAME/iTunes 编码会在音频头放入 Xing(VBR 头帧) 或 iTunSMPB(注释帧)，
 * 其中记录了编码器延时(encoder delay)、填充(padding)与原始总帧数。
 * 拿到这些数就能定位有效音频的首尾，去掉前置静音/延时。
 */
data class Mp3GaplessInfo(
    /** 要丢弃的解码样本帧数。 */
    val skipFrames: Long,
    /** 有效(编码原始)样本帧数；-1 表示不可用。 */
    val validFrames: Long,
    val source: String,
) {
    companion object {
        /** 解码器固有预延时(样本帧)。 */
        const val DECODER_DELAY = 529

        /**
         * Skips nothing and reports no valid count. It is returned for other file names, for any
         * read or parse exception, and when no usable metadata is found.
         */
        val NONE = Mp3GaplessInfo(0L, -1L, "none")

        fun read(file: File): Mp3GaplessInfo {
            if (!file.name.lowercase().endsWith(".mp3")) return NONE
            return try {
                // 元数据都集中在文件头部；只读首个 ID3v2 标签及其后 512KB 即可，避免大文件整读。
                val br = RandomAccessFile(file, "r").use { raf ->
                    var lim = 512 * 1024L
                    if (raf.length() >= 10) {
                        val h = ByteArray(10)
                        raf.readFully(h)
                        // Rewinds so that the full read below starts at offset 0 and includes the
                        // tag header that parse walks.
                        raf.seek(0)
                        if (asI(h, 0) == 0x49 && asI(h, 1) == 0x44 && asI(h, 2) == 0x33) {
                            // The tag size excludes the 10-byte header and the optional 10-byte
                            // footer, hence the extra 20. For example, size 4096 gives lim =
                            // 524288 + 20 + 4096.
                            lim += 20L + syncSafe(h, 6)
                        }
                    }
                    // lim is at most 512 KB + 20 + (2^28 − 1), so it fits in an Int.
                    val n = minOf(raf.length(), lim).toInt()
                    val b = ByteArray(n)
                    raf.readFully(b)
                    b
                }
                parse(br)
            } catch (_: Exception) {
                NONE
            }
        }

        /**
         * The mask stops sign extension, so each byte reads as 0..255.
         */
        private fun asI(b: ByteArray, i: Int): Int = b[i].toInt() and 0xFF
        /** An ID3v2 size: four bytes of 7 bits each, the highest first. */
        private fun syncSafe(b: ByteArray, i: Int): Int =
            (asI(b, i) shl 21) or (asI(b, i + 1) shl 14) or (asI(b, i + 2) shl 7) or asI(b, i + 3)
        /**
         * Reads an unsigned big-endian 32-bit value into a Long, so values above 2^31 stay
         * positive.
         */
        private fun be32(b: ByteArray, i: Int): Long =
            (asI(b, i).toLong() shl 24) or (asI(b, i + 1).toLong() shl 16) or
                (asI(b, i + 2).toLong() shl 8) or asI(b, i + 3).toLong()

        fun parse(b: ByteArray): Mp3GaplessInfo {
            var pos = 0
            var itunsmpb: Triple<Long, Long, Long>? = null  // (delay, padding, total)

            // 1) 跳过所有 ID3v2 标签，并尝试从首个 ID3 区提取 iTunSMPB(文本帧大多在此)
            while (pos + 10 <= b.size && asI(b, pos) == 0x49 && asI(b, pos + 1) == 0x44 && asI(b, pos + 2) == 0x33) {
                val ver = asI(b, pos + 3)
                val flags = asI(b, pos + 5)
                val size = syncSafe(b, pos + 6)
                val end = pos + 10 + size
                if (itunsmpb == null) itunsmpb = findITunSmpb(b, pos + 10, minOf(end, b.size), ver)
                // Flag 0x10 marks a 10-byte footer. Consecutive tags are all skipped, but iTunSMPB
                // is taken only from the first tag that has one.
                pos = end + if (flags and 0x10 != 0) 10 else 0
            }

            // 2) 定位首个有效 MPEG 帧同步(11 bit)
            var f = pos
            while (f + 4 <= b.size) {
                // Checks the 11-bit sync: 0xFF, then the top three bits of the next byte set.
                if (asI(b, f) == 0xFF && (asI(b, f + 1) and 0xE0) == 0xE0) {
                    val layer = (asI(b, f + 1) shr 1) and 0x3
                    val brIdx = (asI(b, f + 2) shr 4) and 0xF
                    val srIdx = (asI(b, f + 2) shr 2) and 0x3
                    // Layer bits 01 mean Layer III. Bitrate index 15 and sample-rate index 3 are
                    // reserved, so matches carrying them are treated as false syncs.
                    if (layer == 0x1 && brIdx != 15 && srIdx != 3) break
                }
                f++
            }
            // If no frame is found, only iTunSMPB can be used, with no header frame to skip.
            if (f + 4 > b.size) return itunesInfo(itunsmpb, 0L) ?: NONE

            val versionId = (asI(b, f + 1) shr 3) and 0x3
            val channelMode = (asI(b, f + 3) shr 6) and 0x3
            val mono = channelMode == 0x3
            val mpeg1 = versionId == 0x3
            // MPEG-1 Layer III frames carry 1152 samples; MPEG-2/2.5 frames carry 576.
            val spf = if (mpeg1) 1152 else 576

            // 3) Xing/Info 头帧：仅短头格式(无CRC)。头帧本身占 1 帧，需一并跳过。
            val sideInfo = if (mpeg1) (if (mono) 17 else 32) else (if (mono) 9 else 17)
            // The tag follows the 4-byte header and the side info. For MPEG-1 stereo this is f +
            // 36.
            val x = f + 4 + sideInfo
            val isXing = x + 8 <= b.size &&
                ((b[x].toInt() == 'X'.code && b[x + 1].toInt() == 'i'.code && b[x + 2].toInt() == 'n'.code && b[x + 3].toInt() == 'g'.code) ||
                 (b[x].toInt() == 'I'.code && b[x + 1].toInt() == 'n'.code && b[x + 2].toInt() == 'f'.code && b[x + 3].toInt() == 'o'.code))

            if (isXing) {
                val infoFrame = spf.toLong()
                val flags = be32(b, x + 4)
                var p = x + 8
                var frames = -1L
                // Each optional field that is present advances p, so that p ends on the LAME
                // encoder string.
                if (flags and 0x1 != 0L) { frames = be32(b, p); p += 4 }
                if (flags and 0x2 != 0L) p += 4      // bytes
                if (flags and 0x4 != 0L) p += 100   // TOC
                if (flags and 0x8 != 0L) p += 4     // quality

                // iTunSMPB 优先于 LAME 尾部字节
                itunesInfo(itunsmpb, infoFrame)?.let { return it }

                // LAME 头: 编码器串(默认20字节起) + revision(1)+lowpass(1)+peak(4)+radio(2)+audiophile(2) 后 3 字节含 12bit delay/padding
                if (p + 24 <= b.size && isEncoderString(b, p)) {
                    // Bytes p+21..p+23 pack two 12-bit values. For example, 0x24 0x00 0x90 gives
                    // enc = 576 and pad = 144.
                    val d0 = asI(b, p + 21); val d1 = asI(b, p + 22); val d2 = asI(b, p + 23)
                    val enc = (d0 shl 4) or (d1 shr 4)
                    val pad = ((d1 and 0xF) shl 8) or d2
                    // With 100 frames at 1152 samples: 115200 − 576 − 144 = 114480.
                    val valid = if (frames > 0) frames * spf - enc - pad else -1L
                    // With the numbers above, skip = 1152 + 576 + 529 = 2257.
                    return Mp3GaplessInfo(infoFrame + enc + DECODER_DELAY, if (valid > 0) valid else -1L,
                        "lame(delay=$enc,pad=$pad,frames=$frames)")
                }
                // Without LAME data, only the decoder delay is removed, and no padding is
                // subtracted.
                val valid = if (frames > 0) frames * spf - DECODER_DELAY else -1L
                return Mp3GaplessInfo(infoFrame + DECODER_DELAY, if (valid > 0) valid else -1L, "xing-only")
            }

            // 4) 无 Xing：仅凭 iTunSMPB，skip = 编码器延时。
            return itunesInfo(itunsmpb, 0L) ?: NONE
        }

        /**
         * Tests only the four bytes p..p+3.
         */
        private fun isEncoderString(b: ByteArray, p: Int): Boolean {
            // 要求编码器串前 4 字节为 ASCII 字母(大写或小写)，否则不按 LAME 头解析。
            for (i in 0 until 4) {
                val c = asI(b, p + i)
                if (c !in 0x41..0x5A && c !in 0x61..0x7A) return false
            }
            return true
        }

        private fun itunesInfo(t: Triple<Long, Long, Long>?, infoFrame: Long): Mp3GaplessInfo? {
            if (t == null) return null
            val (delay, padding, total) = t
            // Returns null here so that callers fall back to the LAME or Xing data.
            if (delay < 0 || total <= 0) return null
            // skip = 头帧(有 Xing 时) + 编码器延时；无 Xing 时 infoFrame=0。
            return Mp3GaplessInfo(infoFrame + delay, total, "itunsmpb(delay=$delay,pad=$padding,total=$total)")
        }

        private fun findITunSmpb(b: ByteArray, start: Int, end: Int, ver: Int): Triple<Long, Long, Long>? {
            // ID3v2.2 tags (ver < 3) are not searched.
            if (ver < 3) return null
            // ISO-8859-1 maps each byte to one char. Dropping NULs also flattens UTF-16 ASCII text
            // so the key can match.
            val text = String(b, start, maxOf(end - start, 0), Charsets.ISO_8859_1).replace("\u0000", "")
            val k = text.indexOf("iTunSMPB")
            if (k < 0) return null
            val tail = text.substring(k + 8, minOf(text.length, k + 8 + 400))
            // Collects hex runs of 8–16 digits within 400 chars after the key.
            val nums = Regex("[0-9A-Fa-f]{8,16}").findAll(tail).map { it.value }.toList()
            // 取第 2~4 个十六进制数：delay、padding、total
            if (nums.size < 4) return null
            return try {
                // A 16-digit value above Long.MAX_VALUE throws, and that gives null.
                Triple(nums[1].toLong(16), nums[2].toLong(16), nums[3].toLong(16))
            } catch (_: Exception) {
                null
            }
        }
    }
}
