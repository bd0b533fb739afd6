package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity

/** Keys list items by [SongEntity.id]. */
internal object SongIdKey : (Int, SongEntity) -> Any {
    /**
     * The index is ignored, so the key stays the same when the song moves.
     */
    override fun invoke(idx: Int, song: SongEntity): Any = song.id
}
