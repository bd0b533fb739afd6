/*
 * Converts song durations between milliseconds and "M:SS" text. Formatting truncates to whole
 * seconds, and parseDuration is the inverse for edit fields. Totals are summed from
 * SongEntity.durationMs.
 */
package com.ixvira.desktop.util

import com.ixvira.desktop.data.entity.SongEntity

object DurationHelper {
    fun formatDuration(ms: Long): String {
        // A non-positive value shows "--:--". For example, 125999 ms becomes 125 s, which becomes
        // "2:05".
        if (ms <= 0) return "--:--"
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "%d:%02d".format(minutes, seconds)
    }

    /**
     * Parse a "M:SS" string to milliseconds. Returns 0 if the input is invalid.
     */
    fun parseDuration(input: String): Long {
        val parts = input.trim().split(":")
        // Exactly one colon is required, so "1:02:03" or "90" returns 0.
        if (parts.size != 2) return 0L
        val m = parts[0].trim().toLongOrNull() ?: return 0L
        val s = parts[1].trim().toLongOrNull() ?: return 0L
        // Seconds must be 0 to 59. Since 0 also signals invalid input, "0:00" is indistinguishable
        // from an error.
        if (m < 0 || s < 0 || s >= 60) return 0L
        return (m * 60 + s) * 1000
    }

    fun formatForEdit(ms: Long): String {
        if (ms <= 0) return ""
        val totalSeconds = ms / 1000
        val m = totalSeconds / 60
        val s = totalSeconds % 60
        return "%d:%02d".format(m, s)
    }

    fun totalDuration(songs: List<SongEntity>): Long =
        songs.sumOf { it.durationMs }

    fun formatTotalDuration(ms: Long): String {
        if (ms <= 0) return "0:00"
        val ts = ms / 1000
        val h = ts / 3600
        val m = (ts % 3600) / 60
        val s = ts % 60
        // From one hour upward, seconds are dropped. For example, 3725000 ms gives "1h 02m".
        return if (h > 0) "%dh %02dm".format(h, m)
        else "%d:%02d".format(m, s)
    }
}
