/*
 * Shifts a key name by semitones around a fixed twelve-name list and formats the result for
 * display, optionally tagged with the signed shift.
 */
package com.ixvira.desktop.util

object KeyHelper {

    val ALL_KEYS = listOf("C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B")

    fun transpose(rootKey: String, semitones: Int): String {
        if (rootKey.isBlank()) return ""
        val index = ALL_KEYS.indexOf(rootKey)
        // Names outside the list, such as Db, come back unchanged.
        if (index == -1) return rootKey
        // Wrap into 0..11, also for negative shifts
        val newIndex = ((index + semitones) % 12 + 12) % 12
        return ALL_KEYS[newIndex]
    }

    fun getDisplayKey(rootKey: String, transposeValue: Int): String {
        if (rootKey.isBlank()) return ""
        return if (transposeValue != 0) transpose(rootKey, transposeValue) else rootKey
    }

    fun formatKeyDisplay(rootKey: String, transposeValue: Int): String {
        if (rootKey.isBlank()) return ""
        if (transposeValue == 0) return rootKey
        val transposed = transpose(rootKey, transposeValue)
        // Negative values already carry a minus, so E shifted by -2 shows as D (-2).
        val sign = if (transposeValue > 0) "+$transposeValue" else transposeValue.toString()
        return "$transposed ($sign)"
    }
}
