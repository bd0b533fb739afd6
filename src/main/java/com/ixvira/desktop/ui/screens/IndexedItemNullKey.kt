package com.ixvira.desktop.ui.screens

/**
 * Content-type lookup that applies the same index bounds rule as IndexedItemKey.
 */
private class IndexedItemNullKey(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check; the content type is always null.
        items[index]
        return null
    }
}
