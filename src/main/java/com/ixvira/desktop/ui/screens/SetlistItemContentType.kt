/*
 * Adapts a per-setlist content-type function into the index-based lookup that lazy lists expect.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal class SetlistItemContentType(
    private val contentType: (SetlistEntity) -> Any?,
    private val items: List<SetlistEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
