/*
 * Adapts a per-setlist key function into an index-based key lookup for lazy lists.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal class SetlistItemKey(
    private val key: (SetlistEntity) -> Any,
    private val items: List<SetlistEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
