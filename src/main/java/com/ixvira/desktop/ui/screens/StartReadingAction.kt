/*
 * Turns pasted lineup text into import sets in the background. Each numbered line is matched
 * against the known songs and the stored aliases. Shared flags show progress while the work runs.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.util.ImportAliasStore
import com.ixvira.desktop.util.LineupImport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Aliase werden auf IO geladen, das Parsen und Zuordnen läuft auf Default.
internal class StartReadingAction(
    private val scope: CoroutineScope,
    private val reading: MutableState<Boolean>,
    private val pasteText: MutableState<String>,
    private val allSongs: List<SongEntity>,
    private val nothingFound: MutableState<Boolean>,
    private val sets: MutableState<List<ImportSet>?>
) : () -> Unit {
    override fun invoke() {
        // The text is captured before the launch, so edits made during reading do not affect this
        // run.
        reading.value = true; val text = pasteText.value
        scope.launch {
            val aliases = withContext(Dispatchers.IO) { ImportAliasStore.load() }
            val result = withContext(Dispatchers.Default) {
                // Each song gets a normalized key from its title and artist. The index is built
                // once and then used for every line.
                val songs = allSongs.map { LineupImport.Song(it.id, it.title, it.artist, normalizedSongKey(it.title, it.artist)) }
                val idx = LineupImport.index(songs)
                LineupImport.parse(text).map { ps ->
                    ImportSet(ps.name.trim(), ps.lines.map { l ->
                        ImportRow(l.number, l.text, LineupImport.match(l.text, idx, aliases))
                    })
                }
            }
            reading.value = false
            // An empty parse leaves the previous sets unchanged and only raises the nothing-found
            // flag.
            if (result.isEmpty()) nothingFound.value = true else sets.value = result
        }
    }
}
