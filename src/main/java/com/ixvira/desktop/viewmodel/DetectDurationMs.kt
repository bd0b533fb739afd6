/*
 * Finds an audio file's length in milliseconds on the IO dispatcher. It tries the file format's
 * "duration" property first, then falls back to frames divided by frame rate. A missing file, an
 * unknown length or any error gives 0.
 */
package com.ixvira.desktop.viewmodel

import java.io.File

import javax.sound.sampled.AudioSystem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun detectDurationMs(audioPath: String): Long = withContext(Dispatchers.IO) {
    try {
        val file = File(audioPath)
        if (!file.exists()) return@withContext 0L

        try {
            val fileFormat = AudioSystem.getAudioFileFormat(file)
            // The property is in microseconds, so dividing by 1000 gives milliseconds; a non-Long
            // value counts as absent.
            val durationUs = fileFormat.properties()?.get("duration") as? Long
            if (durationUs != null && durationUs > 0) {
                return@withContext durationUs / 1000L
            }
        } catch (_: Exception) {
            // Fall back to the frame-based calculation below
        }

        val ais = AudioSystem.getAudioInputStream(file)
        val format = ais.format
        val frames = ais.frameLength
        ais.close()
        if (frames > 0 && format.frameRate > 0) {
            // Multiplying before dividing keeps sub-second precision: 441000 frames at 44100
            // frames per second give 441000*1000/44100 = 10000 ms.
            frames * 1000 / format.frameRate.toLong()
        } else {
            0L
        }
    } catch (e: Exception) {
        println("DesktopVM: Duration extraction error: ${e.message}")
        0L
    }
}
