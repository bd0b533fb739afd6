/*
 * Estimates a song's BPM from its audio file and stores it. The file is decoded through
 * javax.sound to 16-bit PCM, and the first 15 seconds are averaged into a mono float buffer.
 * AudioAnalyzer.detectBpm reads that buffer, and a non-null result goes to applyDetectedBpm on the
 * main dispatcher. Every exception is logged and leaves the song unchanged.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.withContext

/**
 * Detects the BPM from the first 15 seconds of an audio file (decoded via javax.sound)
 * and applies it to the song.
 */
suspend fun DesktopViewModel.detectAndApplyBpm(audioFilePath: String, songId: String) {
    try {
        val file = java.io.File(audioFilePath)
        if (!file.exists()) return

        val audioInputStream = javax.sound.sampled.AudioSystem.getAudioInputStream(file)
        val baseFormat = audioInputStream.format

        // Requests signed 16-bit little-endian PCM at the source rate, with two bytes per channel
        // in each frame, which the read loop below relies on.
        val decodedFormat = javax.sound.sampled.AudioFormat(
            javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED,
            baseFormat.sampleRate,
            16,
            baseFormat.channels,
            baseFormat.channels * 2,
            baseFormat.sampleRate,
            false
        )

        val decodedStream = try {
            javax.sound.sampled.AudioSystem.getAudioInputStream(decodedFormat, audioInputStream)
        } catch (e: Exception) {
            audioInputStream.close()
            throw e
        }
        val sampleRate = decodedFormat.sampleRate.toInt()
        val channelCount = decodedFormat.channels

        // Read first 15 seconds, downmixed to mono
        val maxSamples = sampleRate * 15
        // Holds one float per frame; at 44100 Hz that is 661,500 frames.
        val buf = FloatArray(maxSamples)
        var pos = 0
        val temp = ByteArray(4096)

        try {
            while (pos < maxSamples) {
                val n = decodedStream.read(temp)
                if (n <= 0) break
                val shorts = java.nio.ByteBuffer.wrap(temp, 0, n)
                    .order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                // Each chunk holds n/2/channelCount whole frames, so a full 4096-byte stereo read
                // gives 1024 frames.
                for (i in 0 until n / 2 / channelCount) {
                    if (pos >= maxSamples) break
                    var sum = 0f
                    for (ch in 0 until channelCount) {
                        // Each sample is scaled into [-1, 1), and the channels are averaged into
                        // one value.
                        sum += shorts.get().toFloat() / 32768f
                    }
                    buf[pos++] = sum / channelCount
                }
            }
        } finally {
            decodedStream.close()
            audioInputStream.close()
        }

        // At 44100 Hz, reading fewer than 88,200 frames ends here without any update.
        if (pos < sampleRate * 2) return // need at least 2 seconds

        val pcm = if (pos < buf.size) buf.copyOf(pos) else buf
        val autoBpm = com.ixvira.desktop.audio.AudioAnalyzer.detectBpm(pcm, sampleRate) ?: return

        // Apply the detected BPM on the main dispatcher.
        withContext(kotlinx.coroutines.Dispatchers.Main) { applyDetectedBpm(songId, autoBpm) }
    } catch (e: Exception) {
        println("DesktopVM: BPM detection error for $songId: ${e.message}")
    }
}
