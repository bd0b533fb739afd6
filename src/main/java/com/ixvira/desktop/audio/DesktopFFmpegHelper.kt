/*
 * Cuts a time range from an audio file and encodes it to MP3 by running an external FFmpeg
 * process, with optional pitch and tempo changes through the rubberband filter. executeTrim turns
 * TrimParams into an argument list through buildCommand and buildFilterChain, runs it, and reports
 * success as exit code 0. The executable path is resolved once, on first use of ffmpegPath, and is
 * then shared by executeTrim and isAvailable.
 */
package com.ixvira.desktop.audio

import java.io.File

object DesktopFFmpegHelper {

    /**
     * startSec and endSec are positions in the input in seconds; pitchSemitones 0 together with
     * speedPercent 100 means no filter is added.
     */
    data class TrimParams(
        val inputFile: File,
        val outputFile: File,
        val startSec: Double,
        val endSec: Double,
        val pitchSemitones: Float = 0f,
        val speedPercent: Int = 100
    )

    /**
     * Resolve FFmpeg path:
     *  1. Bundled resources (Compose Desktop packaging: compose.application.resources.dir/ffmpeg/ffmpeg.exe)
     *  2. Dev-mode fallback (src/main/resources/ffmpeg/ffmpeg.exe)
     *  3. System PATH
     */
    val ffmpegPath: String by lazy { resolveFfmpegPath() }

    /**
     * Returns false on a nonzero exit code or if the process cannot be started; FFmpeg's output is
     * printed, not returned.
     */
    fun executeTrim(params: TrimParams): Boolean {
        val cmd = buildCommand(params)
        println("FFmpeg command: ${cmd.joinToString(" ")}")
        return try {
            val process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()
            // Stderr is merged into stdout, and the whole stream is read before waitFor so the
            // process does not block on a full pipe.
            val output = process.inputStream.bufferedReader(Charsets.UTF_8).readText()
            val exitCode = process.waitFor()
            println("FFmpeg output: $output")
            exitCode == 0
        } catch (e: Exception) {
            println("FFmpeg error: ${e.message}")
            false
        }
    }

    private fun buildCommand(p: TrimParams): List<String> {
        // With -y, an existing output file is overwritten without a prompt. -ss/-to stand before
        // -i, so the section is cut from the source before the tempo filter.
        val cmd = mutableListOf(
            ffmpegPath, "-y",
            "-ss", p.startSec.toString(),
            "-to", p.endSec.toString(),
            "-i", p.inputFile.absolutePath
        )
        val filters = buildFilterChain(p.pitchSemitones, p.speedPercent)
        if (filters.isNotEmpty()) {
            cmd.addAll(listOf("-af", filters))
        }
        // Always encodes with libmp3lame at variable-bitrate quality 2, whatever the output file's
        // extension.
        cmd.addAll(listOf("-c:a", "libmp3lame", "-q:a", "2", p.outputFile.absolutePath))
        return cmd
    }

    /**
     * Converts semitones to a frequency ratio 2^(n/12): 12 gives 2.0, -12 gives 0.5 and 7 gives
     * about 1.498, while speedPercent 150 gives tempo 1.5. Returns an empty string when both
     * values are neutral, so buildCommand leaves out -af.
     */
    private fun buildFilterChain(pitchSemitones: Float, speedPercent: Int): String {
        if (pitchSemitones == 0f && speedPercent == 100) return ""
        val pitchScale = Math.pow(2.0, pitchSemitones / 12.0)
        val tempoScale = speedPercent / 100.0
        return "rubberband=pitch=$pitchScale:tempo=$tempoScale"
    }

    /**
     * True only if the resolved executable starts and its -version run exits with 0; a failure to
     * start gives false.
     */
    fun isAvailable(): Boolean {
        return try {
            val process = ProcessBuilder(ffmpegPath, "-version")
                .redirectErrorStream(true)
                .start()
            process.waitFor() == 0
        } catch (_: Exception) { false }
    }

    /**
     * A candidate is used only if it exists and is executable; otherwise the bare name "ffmpeg" is
     * returned, and the operating system looks it up on PATH when the process starts.
     */
    private fun resolveFfmpegPath(): String {
        // 1. Bundled resources dir (set by Compose Desktop packaging)
        val appResDir = System.getProperty("compose.application.resources.dir")
        if (appResDir != null) {
            val bundled = File(appResDir, "ffmpeg/ffmpeg.exe")
            if (bundled.exists() && bundled.canExecute()) {
                println("Using bundled FFmpeg: ${bundled.absolutePath}")
                return bundled.absolutePath
            }
        }

        // 2. Dev-mode fallback — relative to the working directory
        val devBundled = File("src/main/resources/ffmpeg/ffmpeg.exe")
        if (devBundled.exists() && devBundled.canExecute()) {
            println("Using dev-mode FFmpeg: ${devBundled.absolutePath}")
            return devBundled.absolutePath
        }

        // 3. Fall back to system PATH
        println("Using system PATH FFmpeg")
        return "ffmpeg"
    }
}
