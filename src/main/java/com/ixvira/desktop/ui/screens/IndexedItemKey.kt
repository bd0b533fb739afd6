/*
 * Callback that maps a list index to a key built from that index and its item.
 */
package com.ixvira.desktop.ui.screens

private class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
