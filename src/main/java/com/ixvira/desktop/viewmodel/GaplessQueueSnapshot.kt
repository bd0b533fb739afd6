package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.network.protocol.SessionState

/** Combines session state and setlist songs into a key that decides when the gapless queue is rebuilt. */
internal class GaplessQueueSnapshot(
    private val viewModel: DesktopViewModel
) : suspend (SessionState, List<SongEntity>) -> Pair<List<Any?>, List<String>> {
    override suspend operator fun invoke(st: SessionState, songs: List<SongEntity>): Pair<List<Any?>, List<String>> {
        // Only these four fields and the song ids form the key, so changes to other session fields
        // give an equal key.
        val metaKey = listOf(
            st.continuousPlayDeviceId,
            st.drummerDeviceId,
            st.activeSongId,
            st.grantedTo(viewModel.deviceId).contains("PLAY_SONGS")
        )
        return metaKey to songs.map { it.id }
    }
}
