/*
 * Turns a per-setlist key function into an index lookup, so indices must lie within the captured
 * list.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal class SetlistItemKeyAt(
    private val key: (SetlistEntity) -> Any,
    private val items: List<SetlistEntity>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
