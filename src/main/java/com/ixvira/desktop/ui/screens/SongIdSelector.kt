/*
 * Maps a song to its id, returned as Any.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity

internal class SongIdSelector : Function1<SongEntity, Any> {
    override fun invoke(it: SongEntity): Any = it.id
}
