/*
 * Decodes an audio file through Java Sound into 16-bit little-endian signed PCM at 44100 Hz and
 * hands it out as mono float samples. The create factory opens the file, converts the stream,
 * optionally reads and discards bytes up to a seek position, then wraps the result. Callers then
 * pull blocks with readMonoSamples until it returns -1, and finally call release. Frames decoded
 * beyond what a caller asked for are parked in a leftover buffer that the next read drains first,
 * and the eos flag records that the stream has ended.
 */
package com.ixvira.desktop.audio

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

class DesktopDecoderTrack private constructor(
    private val audioStream: AudioInputStream,
    private val channels: Int
) {
    /**
     * Raw PCM bytes for one read; 8192 bytes hold at most 4096 samples, for example 2048 stereo
     * frames.
     */
    private val readBuffer = ByteArray(8192)
    /**
     * Mono samples already decoded but not yet returned; leftoverOffset is the next index to hand
     * out and leftoverCount is how many remain.
     */
    private var leftoverBuffer: FloatArray? = null
    private var leftoverOffset = 0
    private var leftoverCount = 0
    /**
     * Set once a read returns no bytes or throws; after that only leftover samples can still be
     * returned.
     */
    private var eos = false

    /**
     * Fills output from index 0 with up to maxFrames mono samples and returns the count, or -1
     * when the stream is exhausted and nothing is left over. Each sample is the mean of a frame's
     * channels, scaled to about -1..1, so output must hold at least maxFrames entries.
     */
    fun readMonoSamples(output: FloatArray, maxFrames: Int): Int {
        if (eos && leftoverCount == 0) return -1
        var written = 0

        // First drain leftover
        if (leftoverCount > 0) {
            val toCopy = minOf(leftoverCount, maxFrames)
            leftoverBuffer?.copyInto(output, 0, leftoverOffset, leftoverOffset + toCopy)
            leftoverOffset += toCopy
            leftoverCount -= toCopy
            written += toCopy
            if (written >= maxFrames) return written
        }

        // Read new data
        while (written < maxFrames && !eos) {
            // Asks only for the bytes that the still-wanted frames need, bounded by the buffer
            // size; for example, 100 stereo frames ask for 100*2*2 = 400 bytes.
            val bytesNeeded = minOf(readBuffer.size, (maxFrames - written) * channels * 2)
            // A read failure is treated the same as end of stream.
            val bytesRead = try { audioStream.read(readBuffer, 0, bytesNeeded) } catch (_: Exception) { -1 }
            if (bytesRead <= 0) { eos = true; break }

            // Integer division drops a trailing odd byte, and the division into frames drops a
            // partial frame.
            val totalSamples = bytesRead / 2 // 16-bit samples
            val monoFrames = totalSamples / channels
            val canWrite = maxFrames - written
            val directWrite = minOf(monoFrames, canWrite)

            var bytePos = 0
            for (f in 0 until directWrite) {
                var sum = 0f
                for (ch in 0 until channels) {
                    if (bytePos + 1 < bytesRead) {
                        // The low byte is masked to 0..255 and the high byte is shifted with its
                        // sign kept; toShort then keeps the 16 bits, so bytes 0x00, 0x80 give
                        // -32768, which scales to -1.0.
                        val sample = (readBuffer[bytePos].toInt() and 0xFF) or (readBuffer[bytePos + 1].toInt() shl 8)
                        sum += sample.toShort().toFloat() / 32768f
                        bytePos += 2
                    }
                }
                output[written + f] = sum / channels
            }
            written += directWrite

            // Store leftover
            if (directWrite < monoFrames) {
                val remaining = monoFrames - directWrite
                leftoverBuffer = FloatArray(remaining)
                for (f in 0 until remaining) {
                    var sum = 0f
                    for (ch in 0 until channels) {
                        if (bytePos + 1 < bytesRead) {
                            val sample = (readBuffer[bytePos].toInt() and 0xFF) or (readBuffer[bytePos + 1].toInt() shl 8)
                            sum += sample.toShort().toFloat() / 32768f
                            bytePos += 2
                        }
                    }
                    leftoverBuffer!![f] = sum / channels
                }
                leftoverOffset = 0
                leftoverCount = remaining
                break
            }
        }
        return if (written == 0 && eos) -1 else written
    }

    fun release() {
        try { audioStream.close() } catch (_: Exception) {}
    }

    companion object {
        /**
         * Returns null when the file does not exist or when opening, converting or skipping
         * throws, and closes the file stream on those failures. seekMs positions the stream by
         * reading and discarding decoded bytes.
         */
        fun create(filePath: String, seekMs: Long = 0): DesktopDecoderTrack? {
            var fileStream: FileInputStream? = null
            return try {
                val file = File(filePath)
                if (!file.exists()) return null

                fileStream = FileInputStream(file)
                val rawStream = AudioSystem.getAudioInputStream(BufferedInputStream(fileStream))
                val baseFormat = rawStream.format
                val decodedFormat = AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    44100f, 16, baseFormat.channels,
                    baseFormat.channels * 2, 44100f, false
                )
                val decodedStream = AudioSystem.getAudioInputStream(decodedFormat, rawStream)

                // Skip to seek position
                if (seekMs > 0) {
                    // Bytes per millisecond of the decoded 44100 Hz 16-bit stream, in integer
                    // arithmetic: stereo gives 44100*2*2/1000 = 176 and mono gives 88.
                    val bytesPerMs = (44100 * baseFormat.channels * 2 / 1000).toLong()
                    val bytesToSkip = seekMs * bytesPerMs
                    val skipBuf = ByteArray(8192)
                    var skipped = 0L
                    while (skipped < bytesToSkip) {
                        val toRead = minOf(skipBuf.size.toLong(), bytesToSkip - skipped).toInt()
                        val read = decodedStream.read(skipBuf, 0, toRead)
                        // Skipping stops early if the stream ends before the seek position.
                        if (read <= 0) break
                        skipped += read
                    }
                }

                DesktopDecoderTrack(decodedStream, baseFormat.channels)
            } catch (_: Exception) {
                try { fileStream?.close() } catch (_: Exception) {}
                null
            }
        }
    }
}
