/*
 * Builds the song library screen from the view model's song, audio, patch, lyrics and MIDI flows,
 * then sorts and filters the songs locally into a list shown beside a detail pane. Which dialog is
 * open is kept in one nullable MutableState per dialog, each holding the song it acts on. These
 * holders are handed to the list content and the detail pane, and SongsScreen opens the matching
 * dialog whenever one is non-null and clears it on dismiss. The dialogs edit local copies of the
 * values and write back only through the view model's setters on Save. SongEditDialog owns a
 * preview metronome that lives only as long as the dialog.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.audio.DesktopMetronomeEngine
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.ui.ProUpgradeDialog
import com.ixvira.desktop.ui.components.SongsScreenGuideDialog
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.util.PatchHelper
import com.ixvira.desktop.util.VocalistHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.addSong
import com.ixvira.desktop.viewmodel.guideKey
import com.ixvira.desktop.viewmodel.setClickTrack
import com.ixvira.desktop.viewmodel.setLyrics
import com.ixvira.desktop.viewmodel.setPatches
import com.ixvira.desktop.viewmodel.setSampleOffset
import com.ixvira.desktop.viewmodel.updateSong

/** Sample filter of the list: every song, only songs with audio, or only songs without. */
private enum class SampleFilter(val label: String) { ALL("songs_filter_all_samples"), WITH("songs_filter_with_sample"), WITHOUT("songs_filter_no_sample") }

/**
 * The song library: the list with the letter filter, search and the sample filter, the detail pane
 * of the selected song, and the dialogs that add and edit songs, lyrics, vocalists, patches and the
 * sample offset.
 */
@Composable
fun SongsScreen(viewModel: DesktopViewModel) {
    // Collecting each flow here means any data change recomposes the screen. Audio, patch and
    // lyrics rows become maps keyed by their songTitle field, so each song's entry is looked up
    // rather than searched for.
    val songs by viewModel.allSongs.collectAsState()
    val audioMap = viewModel.allAudioMappings.collectAsState().value.associateBy { it.songTitle }
    val patchMap = viewModel.allPatches.collectAsState().value.associateBy { it.songTitle }
    val lyricsMap = viewModel.allLyrics.collectAsState().value.associateBy { it.songTitle }
    val midiPatches = viewModel.allMidiPatches.collectAsState()
    val isProLicensed = LicenseManager.isProLicensed.collectAsState()
    val guideShown by viewModel.guideShown.collectAsState()

    // One holder per pane or dialog; a non-null song means that view is open for that song. These
    // are MutableState objects rather than delegated vars so they can be passed down and set from
    // the list and the pane.
    val detailSong = remember { mutableStateOf<SongEntity?>(null) }
    val editingSong = remember { mutableStateOf<SongEntity?>(null) }
    val lyricsSong = remember { mutableStateOf<SongEntity?>(null) }
    val vocalistSong = remember { mutableStateOf<SongEntity?>(null) }
    val patchSong = remember { mutableStateOf<SongEntity?>(null) }
    val offsetSong = remember { mutableStateOf<SongEntity?>(null) }
    val showMidiUpgradePrompt = remember { mutableStateOf(false) }
    // adding opens the editor with no song. search, letter and sampleFilter feed filteredSongs on
    // every recomposition.
    var adding by remember { mutableStateOf(false) }
    var search by remember { mutableStateOf("") }
    var letter by remember { mutableStateOf<Char?>(null) }
    var sampleFilter by remember { mutableStateOf(SampleFilter.ALL) }

    // A song counts as having audio only when its mapping exists and has a non-null audioUri; a
    // mapping without one counts as no audio.
    val hasAudio = { s: SongEntity -> audioMap[normalizedSongKey(s.title, s.artist)]?.audioUri != null }
    // Sorts case-insensitively by title, then keeps a song only if it passes all three filters:
    // the first character of the trimmed title, upper-cased, equals letter; the title or artist
    // contains search, ignoring case; and the sample filter. For example, letter 'B' keeps "
    // bright" because the title is trimmed and upper-cased first.
    val filteredSongs = songs.sortedBy { it.title.lowercase() }.filter { s ->
        (letter == null || s.title.trim().firstOrNull()?.uppercaseChar() == letter) &&
            (search.isBlank() || s.title.contains(search, true) || s.artist.contains(search, true)) &&
            when (sampleFilter) {
                SampleFilter.ALL -> true
                SampleFilter.WITH -> hasAudio(s)
                SampleFilter.WITHOUT -> !hasAudio(s)
            }
    }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            IconButton(onClick = { viewModel.goBack() }) { Icon(Icons.Default.ArrowBack, S("back")) }
            Text(S("songs_title"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            OutlinedTextField(search, { search = it }, Modifier.weight(1f), singleLine = true,
                placeholder = { Text(S("songs_search")) }, leadingIcon = { Icon(Icons.Default.Search, null) })
            Button(onClick = { adding = true }) { Icon(Icons.Default.Add, null); Text(S("songs_add_song")) }
        }
        // The letter chips come from all songs, not the filtered ones, so every letter stays
        // selectable while another filter is active; a title that is blank after trimming adds no
        // letter.
        val letters = songs.mapNotNull { it.title.trim().firstOrNull()?.uppercaseChar() }.distinct().sorted()
        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            item { FilterChip(letter == null, { letter = null }, { Text(S("songs_all")) }) }
            // Tapping the selected letter again clears it, the same as tapping the All chip.
            items(letters) { c -> FilterChip(letter == c, { letter = if (letter == c) null else c }, { Text("$c") }) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each SampleFilter label is a string key resolved through S.
            SampleFilter.entries.forEach { f -> FilterChip(sampleFilter == f, { sampleFilter = f }, { Text(S(f.label)) }) }
        }
        Row(Modifier.fillMaxSize()) {
            Column(Modifier.weight(1f)) {
                // An empty library and an empty filter result are handled apart: the first offers
                // to add a song, the second resets all three filters at once.
                when {
                    songs.isEmpty() -> Column(Modifier.padding(24.dp)) {
                        Text(S("songs_no_songs"))
                        Button(onClick = { adding = true }) { Text(S("songs_add_first")) }
                    }
                    filteredSongs.isEmpty() -> Column(Modifier.padding(24.dp)) {
                        Text(S("songs_no_match"))
                        TextButton(onClick = { search = ""; letter = null; sampleFilter = SampleFilter.ALL }) { Text(S("songs_clear_filter")) }
                    }
                    else -> {
                        // The list state is created inside this branch, so it starts fresh
                        // whenever the list comes back after the empty or no-match view.
                        val listState = rememberLazyListState()
                        LazyColumn(Modifier.fillMaxSize().fingerScroll(listState), listState, content = SongsLazyColumnContent(
                            filteredSongs, detailSong, audioMap, patchMap, lyricsMap, midiPatches, editingSong, lyricsSong,
                            viewModel, vocalistSong, patchSong, isProLicensed, showMidiUpgradePrompt, offsetSong
                        ))
                    }
                }
            }
            // The pane looks the selected song up again by id in the latest list, so it shows
            // saved edits, and it gets null once that song is deleted.
            val currentDetail = songs.firstOrNull { it.id == detailSong.value?.id }
            SongDetailPane(viewModel, currentDetail, detailSong, editingSong, lyricsSong,
                vocalistSong, patchSong, offsetSong, audioMap[currentDetail?.let { normalizedSongKey(it.title, it.artist) }])
        }
    }

    // One editor serves both modes: adding passes null and editing passes the song. Dismiss clears
    // both, so neither reopens it.
    if (adding || editingSong.value != null) {
        SongEditDialog(viewModel, editingSong.value, onDismiss = { adding = false; editingSong.value = null })
    }
    // Each dialog below stays open while its holder is set and clears the holder in onDismiss; its
    // Save button calls onSave with the view-model setter and then dismisses.
    lyricsSong.value?.let { song ->
        LyricsDialog(song, lyricsMap[normalizedSongKey(song.title, song.artist)]?.lyrics.orEmpty(),
            onSave = { viewModel.setLyrics(song, it) }, onDismiss = { lyricsSong.value = null })
    }
    vocalistSong.value?.let { song ->
        VocalistDialog(song, VocalistHelper.getAllVocalists(songs), onSave = { viewModel.updateSong(song.copy(vocalists = it)) },
            onDismiss = { vocalistSong.value = null })
    }
    // The current patches are shown as comma-separated text. On save the text is split on commas,
    // each piece is trimmed and blank pieces are dropped, so "12, ,A3" becomes ["12", "A3"].
    patchSong.value?.let { song ->
        val current = PatchHelper.toList(patchMap[normalizedSongKey(song.title, song.artist)]?.patchNumbers.orEmpty())
        TextListDialog(S("songs_patches"), S("songs_patches_local"), S("songs_patch_hint"), current.joinToString(", "),
            onSave = { viewModel.setPatches(song, it.split(",").map(String::trim).filter(String::isNotBlank)) },
            onDismiss = { patchSong.value = null })
    }
    // A song without a mapping opens the dialog with a null audio path and an offset of 0, which
    // disables the preview.
    offsetSong.value?.let { song ->
        val mapping = audioMap[normalizedSongKey(song.title, song.artist)]
        OffsetDialog(viewModel, mapping?.audioUri, mapping?.audioOffsetMs ?: 0L,
            onSave = { viewModel.setSampleOffset(song, it) }, onDismiss = { offsetSong.value = null })
    }
    // Closing the upgrade dialog lowers the flag that the list content receives.
    if (showMidiUpgradePrompt.value) ProUpgradeDialog(viewModel, null) { showMidiUpgradePrompt.value = false }
    // The guide shows only when this screen's entry is exactly false; a missing entry (null) shows
    // nothing.
    if (guideShown[guideKey(Screen.SONGS)] == false) SongsScreenGuideDialog { viewModel.markGuideSeen(Screen.SONGS) }
}

/**
 * A fixed 320 dp column on the right with the resolved song's details and action buttons, or a
 * prompt when no song is selected. Audio and click-track changes go straight to the view model;
 * the other buttons are built from the dialog holders.
 */
@Composable
private fun SongDetailPane(
    viewModel: DesktopViewModel,
    detail: SongEntity?,
    detailSong: MutableState<SongEntity?>,
    editingSong: MutableState<SongEntity?>,
    lyricsSong: MutableState<SongEntity?>,
    vocalistSong: MutableState<SongEntity?>,
    patchSong: MutableState<SongEntity?>,
    offsetSong: MutableState<SongEntity?>,
    mapping: com.ixvira.desktop.data.entity.LocalAudioMappingEntity?,
) {
    Column(Modifier.width(320.dp).padding(start = 12.dp).fingerVerticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (detail == null) {
            Text(S("songs_select_detail"), color = Color.Gray)
            // Leaving the column lambda early skips everything below for a null song.
            return@Column
        }
        Text(detail.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        if (detail.artist.isNotBlank()) Text(detail.artist, color = Color.Gray)
        // BPM and time signature are shown as stored, including a BPM of 0.
        Text("${S("songs_key")}: ${KeyHelper.formatKeyDisplay(detail.rootKey, detail.transpose)}  ·  ${detail.bpm} BPM  ·  " +
            "${detail.timeSignatureNumerator}/${detail.timeSignatureDenominator}")
        if (detail.durationMs > 0) Text("${S("songs_duration")}: ${DurationHelper.formatDuration(detail.durationMs)}")
        Text(S(if (mapping?.audioUri != null) "songs_has_audio" else "songs_no_audio"))
        // A blank vocalists string falls back to the localized placeholder.
        Text(S("songs_vocalists") + ": " + detail.vocalists.ifBlank { S("songs_no_vocalists") })
        OutlinedButton(EditSongClick(detail, editingSong), Modifier.fillMaxWidth()) { Text(S("songs_edit_song")) }
        OutlinedButton(LyricsSongClick(detail, lyricsSong), Modifier.fillMaxWidth()) { Text(S("songs_lyrics")) }
        OutlinedButton(VocalistClick(detail, vocalistSong), Modifier.fillMaxWidth()) { Text(S("songs_assign_vocalist")) }
        OutlinedButton(PatchClick(detail, patchSong), Modifier.fillMaxWidth()) { Text(S("songs_manage_patches")) }
        OutlinedButton(PickAudioClick(viewModel, detail), Modifier.fillMaxWidth()) {
            Text(S(if (mapping?.audioUri != null) "songs_change_audio" else "songs_assign_audio"))
        }
        // The offset applies to the audio sample, so the remove and offset buttons appear only
        // when audio is linked; the offset label shows the stored milliseconds.
        if (mapping?.audioUri != null) {
            OutlinedButton(ClearAudioClick(viewModel, detail), Modifier.fillMaxWidth()) { Text(S("songs_remove_audio")) }
            OutlinedButton(OffsetClick(detail, offsetSong), Modifier.fillMaxWidth()) {
                Text(S("songs_sample_offset") + " (" + String.format(S("songs_offset_current"), mapping.audioOffsetMs) + ")")
            }
        }
        // The click track uses the same audio chooser, and a null result changes nothing. Removing
        // the click track passes null to setClickTrack. The button labels come from midiUri of the
        // same mapping.
        OutlinedButton({ FileChooser.pickAudioFile()?.let { viewModel.setClickTrack(detail, it) } }, Modifier.fillMaxWidth()) {
            Text(S(if (mapping?.midiUri != null) "songs_change_click" else "songs_assign_click"))
        }
        if (mapping?.midiUri != null) {
            OutlinedButton({ viewModel.setClickTrack(detail, null) }, Modifier.fillMaxWidth()) { Text(S("songs_remove_click")) }
        }
        TextButton(DeleteSongClick(viewModel, detail, detailSong)) { Text(S("delete"), color = MaterialTheme.colorScheme.error) }
    }
}

/** Add (song == null) or edit a song: title, artist, BPM, key and transpose, duration and the metronome. */
@Composable
internal fun SongEditDialog(viewModel: DesktopViewModel, song: SongEntity?, onDismiss: () -> Unit) {
    // Fields are seeded once from song, or left blank for a new one, and held as plain values
    // until Save; a bpm or duration of 0 shows as an empty field rather than "0".
    var title by remember { mutableStateOf(song?.title ?: "") }
    var artist by remember { mutableStateOf(song?.artist ?: "") }
    var bpm by remember { mutableStateOf(song?.bpm?.takeIf { it > 0 }?.toString() ?: "") }
    var rootKey by remember { mutableStateOf(song?.rootKey ?: "") }
    var transpose by remember { mutableStateOf(song?.transpose ?: 0) }
    var activeTranspose by remember { mutableStateOf(song?.activeTranspose ?: false) }
    var duration by remember { mutableStateOf(song?.durationMs?.takeIf { it > 0 }?.let(DurationHelper::formatForEdit) ?: "") }
    var numerator by remember { mutableStateOf(song?.timeSignatureNumerator ?: 4) }
    var subdivision by remember { mutableStateOf(song?.subdivision ?: 1) }
    // Accent levels are parsed from the stored pattern for the current numerator. Picking another
    // numerator later replaces them with the default pattern for the new count.
    var accents by remember { mutableStateOf(DesktopMetronomeEngine.parseAccentPattern(song?.accentPattern ?: "", numerator)) }
    var previewing by remember { mutableStateOf(false) }
    // Each dialog has its own metronome, destroyed when the dialog leaves the composition, so a
    // running preview stops when it closes.
    val metronome = remember { DesktopMetronomeEngine() }
    DisposableEffect(Unit) { onDispose { metronome.destroy() } }

    // Save is enabled only for a non-blank title. It starts from SongEntity(title) for a new song
    // or copies the existing one, and writes every field trimmed or parsed. The denominator comes
    // from the numerator, and the accents are stored comma-joined, as in "3,1,2,1". It then calls
    // addSong or updateSong. bpmSource becomes "manual" when the parsed BPM differs from the
    // stored one and is kept otherwise; for a new song it is always "manual".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S(if (song == null) "songs_add_song" else "songs_edit_song")) },
        text = {
            Column(Modifier.fingerVerticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(title, { title = it }, label = { Text(S("songs_song_title")) }, singleLine = true)
                OutlinedTextField(artist, { artist = it }, label = { Text(S("songs_artist")) }, singleLine = true)
                // Only digits are kept, at most three of them, so typing "12a45" leaves "124".
                OutlinedTextField(bpm, { bpm = it.filter(Char::isDigit).take(3) }, label = { Text("BPM") }, singleLine = true)
                Text(S("songs_key_transpose"), fontWeight = FontWeight.Bold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Tapping the selected key again clears the root key to an empty string.
                    items(KeyHelper.ALL_KEYS) { k -> FilterChip(rootKey == k, { rootKey = if (rootKey == k) "" else k }, { Text(k) }) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Transpose is clamped to the range -12..12 by the two buttons.
                    TextButton({ transpose = (transpose - 1).coerceAtLeast(-12) }) { Text("−") }
                    Text("$transpose")
                    TextButton({ transpose = (transpose + 1).coerceAtMost(12) }) { Text("+") }
                    // The transposed key is shown only when a root key is set and transpose is not
                    // zero.
                    if (rootKey.isNotBlank() && transpose != 0) Text(String.format(S("songs_transposed"), KeyHelper.transpose(rootKey, transpose)))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Switch(activeTranspose, { activeTranspose = it })
                    Text(" " + S(if (activeTranspose) "songs_active_transpose_on" else "songs_active_transpose_off"))
                }
                OutlinedTextField(duration, { duration = it }, label = { Text(S("songs_duration") + " (mm:ss)") }, singleLine = true)
                if (song?.durationSource == "audio") Text(String.format(S("songs_duration_from_audio"), DurationHelper.formatDuration(song.durationMs)))
                Text(S("songs_metronome"), fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Only these numerators are offered. 6 and 12 are shown and saved over 8 and
                    // the rest over 4, so 3 gives 3/4 and 6 gives 6/8.
                    listOf(2, 3, 4, 6, 12).forEach { n ->
                        FilterChip(numerator == n, { numerator = n; accents = DesktopMetronomeEngine.defaultAccentPattern(n) }, { Text("$n/${if (n >= 6) 8 else 4}") })
                    }
                }
                // Beat accents: each tap cycles off, soft, normal, strong.
                Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    // A tap sets that beat to (level + 1) % 4, so level 3 wraps to 0. The label
                    // character is picked from the four-character string by level.
                    accents.forEachIndexed { i, level ->
                        TextButton({ accents = accents.toMutableList().also { it[i] = (level + 1) % 4 } }) { Text("${i + 1}:${"-sNS"[level]}") }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    listOf(1 to "Beat", 2 to "8th", 3 to "Triplet", 4 to "16th").forEach { (n, l) ->
                        FilterChip(subdivision == n, { subdivision = n }, { Text(l) })
                    }
                }
                // previewing flips first, so its new value decides the branch: start with the
                // typed BPM (120 when the field is empty) and the current numerator, subdivision
                // and accents, or stop.
                OutlinedButton({
                    previewing = !previewing
                    if (previewing) metronome.start(bpm.toIntOrNull() ?: 120, numerator, subdivision = subdivision, accentPattern = accents)
                    else metronome.stop()
                }) { Text(if (previewing) S("songs_stop_preview") else S("songs_offset_preview")) }
            }
        },
        confirmButton = {
            Button(enabled = title.isNotBlank(), onClick = {
                val edited = (song ?: SongEntity(title = title.trim())).copy(
                    title = title.trim(), artist = artist.trim(), bpm = bpm.toIntOrNull() ?: 0,
                    bpmSource = if (bpm.toIntOrNull() != song?.bpm) "manual" else song?.bpmSource ?: "manual",
                    rootKey = rootKey, transpose = transpose, activeTranspose = activeTranspose,
                    durationMs = DurationHelper.parseDuration(duration),
                    timeSignatureNumerator = numerator, timeSignatureDenominator = if (numerator >= 6) 8 else 4,
                    subdivision = subdivision, accentPattern = accents.joinToString(",")
                )
                if (song == null) viewModel.addSong(edited) else viewModel.updateSong(edited)
                onDismiss()
            }) { Text(S("save")) }
        },
        dismissButton = { TextButton(onDismiss) { Text(S("cancel")) } }
    )
}

/**
 * Edits a local copy of the lyrics. The clear button only empties the field; nothing is stored
 * until Save passes the text, possibly empty, to onSave.
 */
@Composable
private fun LyricsDialog(song: SongEntity, current: String, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf(current) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S("songs_lyrics") + " — " + song.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(S("songs_lyrics_hint"), style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth().height(320.dp), placeholder = { Text(S("songs_lyrics_paste")) })
                TextButton({ text = "" }) { Text(S("songs_clear_lyrics")) }
            }
        },
        confirmButton = { Button({ onSave(text); onDismiss() }) { Text(S("save")) } },
        dismissButton = { TextButton(onDismiss) { Text(S("cancel")) } }
    )
}

/** Vocalists of a song: assigned names (removable), a name field and quick add from the library's vocalists. */
@Composable
private fun VocalistDialog(song: SongEntity, known: List<String>, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    // Edits a list copy of the stored vocalists string, which is written back through
    // VocalistHelper.fromList only on Save.
    var names by remember { mutableStateOf(VocalistHelper.toList(song.vocalists)) }
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S("songs_vocalists")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (names.isEmpty()) Text(S("songs_no_vocalists"), color = Color.Gray)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Every assigned chip is drawn as selected, and tapping one removes that name.
                    items(names) { n -> FilterChip(true, { names = names - n }, { Text("$n ✕") }) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(name, { name = it }, Modifier.weight(1f), label = { Text(S("songs_name")) }, singleLine = true)
                    // Adds the trimmed name unless it is blank or already present. The field is
                    // emptied in every case, because the if covers only the assignment.
                    TextButton({ if (name.isNotBlank() && name.trim() !in names) names = names + name.trim(); name = "" }) { Icon(Icons.Default.Add, null) }
                }
                // Quick add lists only known vocalists not yet assigned, so a tapped name
                // disappears from this row and shows up among the assigned chips.
                val quick = known.filter { it !in names }
                if (quick.isNotEmpty()) {
                    Text(S("songs_quick_add"))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(quick) { n -> FilterChip(false, { names = names + n }, { Text(n) }) }
                    }
                }
            }
        },
        confirmButton = { Button({ onSave(VocalistHelper.fromList(names)); onDismiss() }) { Text(S("save")) } },
        dismissButton = { TextButton(onDismiss) { Text(S("cancel")) } }
    )
}

/**
 * A one-line text editor that passes the raw text to onSave and leaves parsing to the caller, as
 * with the comma split of patches in SongsScreen.
 */
@Composable
private fun TextListDialog(title: String, note: String, hint: String, current: String, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf(current) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                Text(note, style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(text, { text = it }, placeholder = { Text(hint) }, singleLine = true)
            }
        },
        confirmButton = { Button({ onSave(text); onDismiss() }) { Text(S("save")) } },
        dismissButton = { TextButton(onDismiss) { Text(S("cancel")) } }
    )
}

/** Sample offset (-2000..2000 ms) with a two-second preview of the sample from the offset. */
@Composable
private fun OffsetDialog(viewModel: DesktopViewModel, audioPath: String?, current: Long, onSave: (Long) -> Unit, onDismiss: () -> Unit) {
    // Held as a Float for the Slider; it starts from current and is saved as a Long.
    var offset by remember { mutableStateOf(current.toFloat()) }
    // A preview still playing is stopped when the dialog leaves the composition, whether through
    // Save, Cancel or dismiss.
    DisposableEffect(Unit) { onDispose { viewModel.audioEngine.stopPreview() } }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S("songs_offset_title")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(S("songs_offset_desc"), style = MaterialTheme.typography.bodySmall)
                Text(String.format(S("songs_offset_current"), offset.toLong()))
                // Slider values snap to 10 ms steps by truncating toward zero, so 137.6 becomes
                // 130 and -137.6 becomes -130.
                Slider(offset, { offset = (it / 10).toInt() * 10f }, valueRange = -2000f..2000f)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The preview starts at the offset, but a negative offset is clamped to 0 for
                    // the preview only. The button is disabled when there is no audio path.
                    OutlinedButton({ audioPath?.let { viewModel.audioEngine.startPreview(it, offset.toLong().coerceAtLeast(0)) } },
                        enabled = audioPath != null) { Text(S("songs_offset_preview")) }
                    OutlinedButton({ viewModel.audioEngine.stopPreview() }) { Text(S("songs_offset_stop")) }
                }
            }
        },
        confirmButton = { Button({ onSave(offset.toLong()); onDismiss() }) { Text(S("save")) } },
        dismissButton = { TextButton(onDismiss) { Text(S("cancel")) } }
    )
}
