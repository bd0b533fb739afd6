package com.ixvira.desktop.ui.screens

/** Default content type for song items; always null. */
object NullSongContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every song item in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
