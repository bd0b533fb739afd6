package com.ixvira.desktop.data.entity

fun String.normalizedTitle(): String {
    return this.trim().lowercase()
}

// The artist part is appended only when it is not blank.
fun normalizedSongKey(title: String, artist: String): String {
    // Example: " Song ", "Band " gives "song::band"; a blank artist gives just "song".
    val t = title.trim().lowercase()
    val a = artist.trim().lowercase()
    return if (a.isBlank()) t else "$t::$a"
}
