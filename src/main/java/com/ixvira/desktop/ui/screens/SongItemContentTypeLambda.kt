package com.ixvira.desktop.ui.screens

/** Maps an item index to the content type of that item. */
class SongItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index rule matches the key mapping; the result may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
