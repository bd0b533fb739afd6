/*
 * Renders the body of a two-stage lineup import dialog. In the first stage the user pastes text,
 * which is parsed off the UI thread into import sets; in the second, the user reviews those sets,
 * and every row must be resolved before import. All state lives in MutableState holders owned by
 * the caller, so the stage depends only on whether sets.value is null. Review cards report user
 * actions by writing the chosen row into expandedRow, pickerRow or newSongRow, and the caller acts
 * on those. Import hands the caller the new songs, per-set song id groups and a map of title
 * overrides.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.red
import com.ixvira.desktop.ui.theme.teal80
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every MutableState here is owned by the caller, and this body only reads and writes them.
 * allSongs goes only to the parser. songById is used for display in the cards and again at import,
 * to compare shown titles against library song names.
 */
@Composable
internal fun LineupImportDialogBody(
    onDismiss: () -> Unit,
    sets: MutableState<List<ImportSet>?>,
    pasteText: MutableState<String>,
    nothingFound: MutableState<Boolean>,
    reading: MutableState<Boolean>,
    scope: CoroutineScope,
    allSongs: List<SongEntity>,
    songById: Map<String, SongEntity>,
    audioSongTitles: Set<String>,
    expandedRow: MutableState<ImportRow?>,
    pickerRow: MutableState<ImportRow?>,
    newSongRow: MutableState<ImportRow?>,
    onConfirm: (
        List<LineupNewSong>,
        List<Pair<String, List<String>>>,
        Map<String, String>,
    ) -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // ── Header ──
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.ContentPaste,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = teal80,
            )
            Spacer(Modifier.width(8.dp))
            // The title follows the stage: the paste title while no sets exist, and the review
            // title once a parse has produced some.
            Text(
                if (sets.value == null) S("import_text_title")
                else S("import_text_review"),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            IconButton(onClick = onDismiss) {
                Icon(
                    Icons.Default.Close,
                    contentDescription = "Close",
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // This value is captured once per composition, so the stage branch and the Import click
        // handler both work on the same list instance.
        val current = sets.value
        // ── Paste stage ──
        if (current == null) {
            // The Parse button needs non-blank text and stays disabled while a parse is in flight.
            val canParse = pasteText.value.isNotBlank() && !reading.value
            // weight(1f) lets the field take the remaining vertical space, which keeps the buttons
            // below it. Any edit clears the nothing-found error, so a stale message never sits
            // under changed text.
            OutlinedTextField(
                value = pasteText.value,
                onValueChange = { pasteText.value = it; nothingFound.value = false },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .showTouchKeyboardOnFocus(),
                placeholder = {
                    Text(
                        "Paste the setlist — an email, a text, a PDF copy, or your own " +
                            "notes. Each show keeps its sets and any intro order " +
                            "(S → P → \"...\" → E → 2).",
                        color = Color.Gray,
                        fontSize = 12.sp,
                    )
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = teal80,
                    unfocusedBorderColor = Color.Gray,
                ),
            )
            // This error shows only after a parse returned no sets. The next edit or parse clears
            // it.
            if (nothingFound.value) {
                Spacer(Modifier.height(6.dp))
                Text(
                    S("import_text_nothing"),
                    color = red,
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onDismiss) { Text("Cancel") }
                Spacer(Modifier.width(8.dp))
                // reading is set before the coroutine launches, so the spinner and the disabled
                // state appear right away. nothingFound is cleared so the previous error does not
                // linger during the new attempt.
                Button(
                    enabled = canParse,
                    onClick = {
                        reading.value = true
                        nothingFound.value = false
                        scope.launch {
                            // Parsing runs on Dispatchers.Default so a long paste does not block
                            // the UI thread. The text passes through LineupImportText.body before
                            // being parsed against the library songs.
                            val parsed = withContext(Dispatchers.Default) {
                                LineupImportText.parse(
                                    LineupImportText.body(pasteText.value),
                                    allSongs,
                                )
                            }
                            // reading is cleared in both outcomes. An empty result keeps the user
                            // in the paste stage with the error shown. A non-empty result moves
                            // the dialog into review by making sets non-null.
                            reading.value = false
                            if (parsed.isNotEmpty()) sets.value = parsed
                            else nothingFound.value = true
                        }
                    },
                ) {
                    // While reading, a small spinner comes before the label, and the label changes
                    // from "Parse" to "Reading…".
                    if (reading.value) {
                        CircularProgressIndicator(
                            Modifier.size(14.dp),
                            strokeWidth = 2.dp,
                            color = Color.White,
                        )
                        Spacer(Modifier.width(6.dp))
                    }
                    Text(if (reading.value) "Reading…" else "Parse")
                }
            }
        } else {
            // ── Review stage ──
            val reviewListState = rememberLazyListState()
            // Like the paste field, weight(1f) makes the list fill the space above the footer.
            // fingerScroll is given the same state object the list uses.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .fingerScroll(reviewListState),
                state = reviewListState,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Cards are keyed by set id, so each keeps its identity when the list changes.
                // onMakeOriginal opens the new-song flow with a fresh row titled with the row's
                // text. onAnchorSong first strips trailing ?, ! and . characters, so "Hey Jude?!"
                // becomes "{anchor} Hey Jude" as both text and title. onAddRow appends an
                // unresolved row tagged "S" and titled "New song", which raises the pending count
                // until it is resolved.
                items(
                    current,
                    key = { it.id.toString() },
                ) { set ->
                    ImportSetCard(
                        set = set,
                        songById = songById,
                        audioSongTitles = audioSongTitles,
                        expandedId = expandedRow.value,
                        onToggleExpand = { expandedRow.value = it },
                        onPickSong = { pickerRow.value = it },
                        onCreate = { newSongRow.value = it },
                        onMakeOriginal = { row ->
                            newSongRow.value = ImportRow(title = row.text, text = row.text)
                        },
                        onAnchorSong = { row ->
                            val queried = row.text.dropLastWhile { it in "?!." }
                            newSongRow.value = ImportRow(
                                kind = ImportRow.Kind.ANCHOR,
                                text = "{anchor} $queried",
                                title = "{anchor} $queried",
                            )
                        },
                        onAddRow = { set ->
                            set.rows.add(
                                ImportRow(
                                    title = "New song",
                                    tag = "S",
                                    text = "New song",
                                    choice = Choice.Unresolved,
                                ),
                            )
                        },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // pending counts unresolved rows across all sets. Any count above zero turns the hint
            // red and bold and formats the count into it; for example, 3 unresolved rows give the
            // need-choice message with 3.
            val pending = current.sumOf { set ->
                set.rows.count { it.choice is Choice.Unresolved }
            }
            // Import also needs at least one row resolved either to a library song or to a new
            // song.
            val hasSongs = current.any { set ->
                set.rows.any {
                    it.choice is Choice.Song || it.choice is Choice.NewSong
                }
            }
            Text(
                if (pending > 0) S("import_text_need_choice").format(pending)
                else S("import_text_tap_hint"),
                color = if (pending > 0) red else Color.Gray,
                fontSize = 12.sp,
                fontWeight = if (pending > 0) FontWeight.Bold else FontWeight.Normal,
            )
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Start over returns to the paste stage by clearing sets. pasteText is kept so the
                // same text can be edited and parsed again. The expanded row is reset because its
                // set is gone.
                TextButton(onClick = {
                    sets.value = null
                    expandedRow.value = null
                }) { Text("Start over") }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onDismiss) { Text("Cancel") }
                Spacer(Modifier.width(4.dp))
                // Import is enabled only when nothing is pending and at least one song row exists.
                Button(
                    enabled = pending == 0 && hasSongs,
                    onClick = {
                        val groups = current.mapNotNull { set ->
                            val renderable = set.rows.filterIsInstance<ImportRow>().mapNotNull { row ->
                                when (val c = row.choice) {
                                    is Choice.Song -> c.songId
                                    is Choice.NewSong -> c.song.id.toString()
                                    is Choice.Unresolved -> null
                                }
                            }
                            // A set whose rows map to no ids is left out instead of being sent as
                            // an empty group. Library matches contribute their songId, and new
                            // songs contribute their song's id as a string, in row order.
                            if (renderable.isEmpty()) return@mapNotNull null
                            // Each kept set becomes a pair of groupStyle applied to its label and
                            // its list of song ids.
                            val style = groupStyle(set.setLabel)
                            Pair(style, renderable)
                        }
                        onConfirm(
                            current.flatMap { it.rows }.mapNotNull { row ->
                                (row.choice as? Choice.NewSong)?.song
                            }.distinct(),
                            groups,
                            // displayed title → matched library song id
                            current.flatMap { it.rows }.mapNotNull { row ->
                                (row.choice as? Choice.Song)?.let { song ->
                                    song.titleShown
                                        ?.takeIf {
                                            // onConfirm's first argument is every NewSong across
                                            // all rows, passed through distinct so a song chosen
                                            // on several rows appears once. The third argument
                                            // keeps a shown title only when it differs from the
                                            // matched library name after normalize. If normalize
                                            // returns an empty string for either side, that side's
                                            // lowercased raw text is compared instead. If two rows
                                            // share a shown title, toMap keeps the later row's
                                            // song id.
                                            normalize(it)
                                                .ifEmpty { it.lowercase() } !=
                                                normalize(songById[song.songId]?.songName.orEmpty())
                                                    .ifEmpty { songById[song.songId]?.songName.orEmpty().lowercase() }
                                        }
                                        ?.let { Pair(it, song.songId) }
                                }
                            }.toMap(),
                        )
                    },
                ) { Text("Import") }
            }
        }
    }
}
