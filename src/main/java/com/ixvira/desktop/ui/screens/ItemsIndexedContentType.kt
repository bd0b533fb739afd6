package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity

/** Content type for list items; every item shares the null type. */
internal class ItemsIndexedContentType(
    private val items: List<SongEntity>
) : (Int) -> Any? {

    override fun invoke(idx: Int): Any? {
        // Evaluated only for its bounds check: an index outside the list throws
        // IndexOutOfBoundsException before null is returned.
        items[idx]
        return null
    }
}
