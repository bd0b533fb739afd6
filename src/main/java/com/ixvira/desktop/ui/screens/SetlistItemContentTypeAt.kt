/*
 * Turns a per-setlist content-type function into an index lookup over the captured list.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SetlistEntity

internal class SetlistItemContentTypeAt(
    private val contentType: (SetlistEntity) -> Any?,
    private val items: List<SetlistEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
