package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

/** Transaction body that deletes the audio mapping of one song. */
internal class DeleteAudioMappingTransaction(private val songTitle: String) : (Transaction) -> Int {
    /**
     * Returns how many mapping rows had this title. 0 when the song has none.
     */
    override operator fun invoke(it: Transaction): Int = LocalAudioMappings.deleteWhere(op = AudioMappingByTitleWhere(songTitle))
}
