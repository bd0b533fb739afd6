/*
 * Turns the reviewed import sets into the three arguments for onConfirm: new songs to create, each
 * set's song ids in row order, and aliases learned from matches that were not automatic. Rows
 * whose choice is neither a song nor a new song are dropped.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.util.LineupImport
import java.util.UUID

internal class LineupImportConfirmAction(
    private val current: List<ImportSet>,
    private val onConfirm: (List<LineupNewSong>, List<Pair<String, List<String>>>, Map<String, String>) -> Unit,
    private val songById: Map<String, SongEntity>,
) : () -> Unit {
    override fun invoke() {
        val newSongs = linkedMapOf<String, LineupNewSong>()
        val outSets = mutableListOf<Pair<String, List<String>>>()
        val aliases = linkedMapOf<String, String>()
        current.forEach { s ->
            val ids = s.rows.mapNotNull { r ->
                when (val c = r.choice) {
                    is Choice.Song -> {
                        // An id missing from songById still goes into the set, but it adds no
                        // alias.
                        val song = songById[c.id]
                        // Matches that were not found automatically are recorded as aliases
                        if (song != null && c.how != How.AUTO) {
                            aliases[LineupImport.normalize(r.text)] =
                                normalizedSongKey(song.title, song.artist)
                        }
                        c.id
                    }
                    is Choice.NewSong ->
                        newSongs.getOrPut(LineupImport.normalize(c.title)) {
                            LineupNewSong(UUID.randomUUID().toString(), c.title.trim())
                        }.id
                    else -> null
                }
            }
            // Sets left with no ids are skipped, and a blank name becomes "Imported set".
            if (ids.isNotEmpty()) {
                val name = s.name.trim()
                outSets += (name.ifBlank { "Imported set" }) to ids
            }
        }
        onConfirm(newSongs.values.toList(), outSets, aliases)
    }
}
