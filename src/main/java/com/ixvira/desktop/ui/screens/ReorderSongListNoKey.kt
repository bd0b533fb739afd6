package com.ixvira.desktop.ui.screens

/** Default contentType selector for the song list items; every item gets null. */
object ReorderSongListNoKey : (Any?) -> Any? {
    /**
     * Every item returns null, so all items share one content type.
     */
    override fun invoke(item: Any?) = null
}
