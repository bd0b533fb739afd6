/*
 * Plays a few seconds of a file on its own output line, apart from the main playback session. It
 * decodes to 16-bit little-endian PCM at the file's own rate and skips the encoder delay plus the
 * requested start. It then streams about five seconds, applying the engine's current volume and
 * channel choice to each buffer. The line is stored in engine.previewLine so stopPreview can close
 * it, and the finally block releases everything.
 */
package com.ixvira.desktop.audio

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun runPreview(scope: CoroutineScope, filePath: String, engine: DesktopAudioPlaybackEngine, positionMs: Long) {
    var line: SourceDataLine? = null
    var fileIn: InputStream? = null
    var rawIn: InputStream? = null
    var pcmIn: InputStream? = null
    try {
        val file = File(filePath)
        if (!file.exists()) return
        fileIn = FileInputStream(file)
        val rawStream = AudioSystem.getAudioInputStream(BufferedInputStream(fileIn))
        rawIn = rawStream
        val baseFormat = rawStream.format
        val decoded = AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED, baseFormat.sampleRate, 16,
            baseFormat.channels, baseFormat.channels * 2, baseFormat.sampleRate, false,
        )
        val pcm = AudioSystem.getAudioInputStream(decoded, rawStream)
        pcmIn = pcm
        val info = DataLine.Info(SourceDataLine::class.java, decoded)
        line = AudioSystem.getLine(info) as SourceDataLine
        line.open(decoded); line.start()
        engine.previewLine = line
        val ds = decoded
        // Bytes per millisecond: 44100 Hz stereo gives 176.
        val bpMs = (ds.sampleRate * ds.frameSize / 1000).toLong()

        // Пропускаем gapless-кадры энкодера и начальную позицию
        val gapless = Mp3GaplessInfo.read(file)
        // Encoder delay plus the start position, in bytes: 1000 ms at 44100 Hz stereo adds 44100
        // frames, or 176400 bytes.
        val bytesToSkip = (gapless.skipFrames +
            Math.round(positionMs.coerceAtLeast(0L) * ds.sampleRate / 1000.0)) * ds.frameSize
        if (bytesToSkip > 0L && bpMs > 0) {
            val buf = ByteArray(8192)
            var skipped = 0L
            while (skipped < bytesToSkip) {
                val toRead = minOf(buf.size.toLong(), bytesToSkip - skipped).toInt()
                val n = pcm.read(buf, 0, toRead)
                if (n <= 0) break
                skipped += n
            }
        }

        val buffer = ByteArray(4096)
        val channels = ds.channels
        val isStereo = channels == 2
        var totalBytes = 0L
        // About five seconds, 880000 bytes at 44100 Hz stereo; a bpMs of 0 removes the limit.
        val maxBytes = 5000L * bpMs
        while (scope.isActive && (maxBytes <= 0 || totalBytes < maxBytes)) {
            val bytesRead = pcm.read(buffer, 0, buffer.size)
            if (bytesRead <= 0) break
            val vol = engine.lastVolume
            // Uses the same 1% unity band as applyVolume; each little-endian sample is rebuilt,
            // scaled, clamped and written back.
            if (vol !in 0.99f..1.01f) {
                var i = 0
                while (i + 1 < bytesRead) {
                    val sample = ((buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)).toShort()
                    val scaled = (sample * vol).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
                    buffer[i] = (scaled and 0xFF).toByte()
                    buffer[i + 1] = (scaled shr 8).toByte()
                    i += 2
                }
            }
            if (isStereo && engine.currentChannel != 0) {
                // Byte offset 2 is the right sample of a stereo frame and 0 the left; stepping 4
                // bytes mutes one side, as applyChannel does.
                var i = if (engine.currentChannel == 1) 2 else 0
                while (i + 1 < bytesRead) {
                    buffer[i] = 0; buffer[i + 1] = 0; i += 4
                }
            }
            line.write(buffer, 0, bytesRead)
            totalBytes += bytesRead
        }
        line.drain()
    } catch (_: Exception) {
    } finally {
        // Any failure ends the preview silently. Streams close after the line, in reverse order of
        // opening, and previewLine is cleared only if a newer preview has not replaced it.
        try { line?.stop(); line?.close() } catch (_: Exception) {}
        try { pcmIn?.close() } catch (_: Exception) {}
        try { rawIn?.close() } catch (_: Exception) {}
        try { fileIn?.close() } catch (_: Exception) {}
        if (engine.previewLine == line) engine.previewLine = null
    }
}
