/*
 * Estimates length in milliseconds from the file format's duration property, then the raw and then
 * the decoded frame counts, and returns 0 when none is known.
 */
package com.ixvira.desktop.audio

import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

/** Читает длительность из аудио-ядра javax.sound. Возвращает 0 если не удалось. */
internal fun detectDuration(file: File, raw: AudioInputStream, decoded: AudioInputStream, base: AudioFormat): Long {
    try {
        val fmt: AudioFileFormat = AudioSystem.getAudioFileFormat(file)
        // The property is in microseconds, so 215000000 becomes 215000 ms.
        val durUs = fmt.properties()?.get("duration") as? Long
        if (durUs != null && durUs > 0L) return durUs / 1000L
    } catch (_: Exception) {}
    // Длительность через frameLength исходного потока
    val frames = raw.frameLength
    // frameLength is negative when the length is unknown.
    if (frames > 0L && base.sampleRate > 0f) {
        return frames * 1000L / base.sampleRate.toLong()
    }
    // Последняя попытка: через decoded stream
    val decFrames = decoded.frameLength
    if (decFrames > 0L && base.sampleRate > 0f) {
        return decFrames * 1000L / base.sampleRate.toLong()
    }
    return 0L
}
