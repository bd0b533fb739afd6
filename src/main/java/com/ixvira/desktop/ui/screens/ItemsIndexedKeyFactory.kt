package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity

/** Computes an item's key from its index and the item at that index. */
internal class ItemsIndexedKeyFactory(
    private val key: (Int, SongEntity) -> Any,
    private val items: List<SongEntity>
) : (Int) -> Any {

    /**
     * idx must be below items.size, or items[idx] throws IndexOutOfBoundsException.
     */
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
