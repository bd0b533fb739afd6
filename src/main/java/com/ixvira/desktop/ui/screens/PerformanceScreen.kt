/*
 * Builds the live performance screen from many view-model flows: a top bar with slot buttons and
 * session actions, a scrolling list of the active set's songs with scroll arrows, a seek bar,
 * speed and volume controls, and the playback bar. Most actions are gated by may(), which allows
 * everything except on a client, where the permission must be granted to this deviceId in the
 * session. Each dialog opens when a remembered MutableState is set, often from callbacks handed to
 * SetlistItems, and closes when it is reset to null or false. The song row, a pop-out lyrics
 * window, drawer pieces and the cue and metronome dialogs follow.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.network.protocol.Perm
import com.ixvira.desktop.network.protocol.PlaybackState
import com.ixvira.desktop.ui.components.AudioProgressBar
import com.ixvira.desktop.ui.components.PerformanceScreenGuideDialog
import com.ixvira.desktop.ui.components.PlaybackBar
import com.ixvira.desktop.ui.components.SlotButton
import com.ixvira.desktop.ui.theme.LocalDarkMode
import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.ui.theme.Teal40
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.NetworkRole
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.requestStop
import com.ixvira.desktop.viewmodel.seekToFraction
import com.ixvira.desktop.viewmodel.selectSlot
import com.ixvira.desktop.viewmodel.setPlaybackSpeed
import com.ixvira.desktop.viewmodel.swapSongInActiveSetlist
import com.ixvira.desktop.viewmodel.toggleContinuousPlay
import com.ixvira.desktop.viewmodel.togglePlayPause
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.window.Dialog
import com.ixvira.desktop.audio.DesktopMetronomeEngine
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.viewmodel.addTimestamp
import com.ixvira.desktop.viewmodel.clearTimestamps
import com.ixvira.desktop.viewmodel.deleteTimestamp
import com.ixvira.desktop.viewmodel.previewTimestamp
import com.ixvira.desktop.viewmodel.saveSongMetronome
import com.ixvira.desktop.viewmodel.setSongVolume
import com.ixvira.desktop.viewmodel.requestEditPermission
import com.ixvira.desktop.viewmodel.toggleDrummer
import com.ixvira.desktop.viewmodel.updateTimestamp
import kotlinx.coroutines.launch

/** The live view: five slots, the set's songs, the playback bar, the speed card and their dialogs. */
@Composable
fun PerformanceScreen(viewModel: DesktopViewModel) {
    // session and songs stay State objects rather than delegated values because SetlistItems
    // receives them as State and reads them itself.
    val session = viewModel.sessionState.collectAsState()
    val songs = viewModel.activeSetlistSongs.collectAsState()
    val slots by viewModel.allSlots.collectAsState()
    val setlists by viewModel.allSetlists.collectAsState()
    val allSongs by viewModel.allSongs.collectAsState()
    val role by viewModel.networkRole.collectAsState()
    val modified by viewModel.lineupModified.collectAsState()
    val progress by viewModel.audioProgress.collectAsState()
    val positionMs by viewModel.audioPositionMs.collectAsState()
    val durationMs by viewModel.audioDurationMs.collectAsState()
    val guides by viewModel.guideShown.collectAsState()
    val audio by viewModel.allAudioMappings.collectAsState()
    val patches by viewModel.allPatches.collectAsState()
    val lyrics by viewModel.allLyrics.collectAsState()
    val timestamps by viewModel.allTimestamps.collectAsState()
    val midiPatches by viewModel.allMidiPatches.collectAsState()
    // patchSlot holds a pair: first is the drawer's song id, second its patch slot.
    val patchSlot = viewModel.activePatchSlot.collectAsState()
    val speed = viewModel.playbackSpeed.collectAsState()
    val songSpeed by viewModel.songSpeed.collectAsState()
    val extras by viewModel.allExtras.collectAsState()
    val settings by viewModel.settings.collectAsState()
    val license by viewModel.licenseStatus.collectAsState()
    // Every check below reads this one session snapshot for the current composition.
    val st = session.value
    // A client acts only where the host granted it; host and a lone device may do everything.
    fun may(p: String) = role != NetworkRole.CLIENT || st.grantedTo(viewModel.deviceId).contains(p)

    // Each of these holds one dialog or prompt: null (or false) means closed, and a value both
    // opens it and carries its subject.
    val swapSongIndex = remember { mutableStateOf<Int?>(null) }
    val metronomeSong = remember { mutableStateOf<SongEntity?>(null) }
    val lyricsSong = remember { mutableStateOf<SongEntity?>(null) }
    val pendingSlotSwitch = remember { mutableStateOf<Int?>(null) }
    val editingSong = remember { mutableStateOf<SongEntity?>(null) }
    val cuesSong = remember { mutableStateOf<SongEntity?>(null) }
    val volumeSong = remember { mutableStateOf<SongEntity?>(null) }
    val confirmDisconnect = remember { mutableStateOf(false) }
    // Keyed on patchSlot.value, both drawer states are rebuilt from the view model's pair whenever
    // it changes; changes made through them in between last only until then.
    val drawerSongId = remember(patchSlot.value) { mutableStateOf(patchSlot.value.first) }
    val drawerSlot = remember(patchSlot.value) { mutableStateOf(patchSlot.value.second) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize()) {
        // Top bar. A slot click needs CHANGE_SLOTS; with a modified lineup and a different slot it
        // asks first through pendingSlotSwitch, otherwise it selects at once. A click on the
        // already active slot selects it again without asking.
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { viewModel.goBack() }) { Icon(Icons.Default.ArrowBack, S("back")) }
            (1..5).forEach { n ->
                SlotButton(n, isActive = st.activeSlotNumber == n,
                    hasSetlist = slots.any { it.slotNumber == n && it.assignedSetlistId != null },
                    onClick = {
                        if (!may(Perm.CHANGE_SLOTS)) return@SlotButton
                        if (modified && st.activeSlotNumber != n) pendingSlotSwitch.value = n else viewModel.selectSlot(n)
                    })
            }
            // modified only shows a label here; it also decides whether a slot switch asks first.
            if (modified) Text(S("perf_modified"), color = Orange, fontSize = 11.sp)
            // Drummer toggling is not gated by may(); the label turns orange only when this device
            // holds the drummer role.
            TextButton(onClick = { viewModel.toggleDrummer() }) {
                Text(S("perf_drummer"), color = if (st.drummerDeviceId == viewModel.deviceId) Orange else Color.Gray)
            }
            // A client asks for the rights it lacks; the host answers in its Allow/Deny dialog.
            if (role == NetworkRole.CLIENT && !Perm.ALL.all(::may)) {
                // Shown only to a client missing at least one permission in Perm.ALL; a client
                // that holds all of them sees no button.
                TextButton(onClick = { viewModel.requestEditPermission() }) { Text(S("perf_request_edit")) }
            }
            // A lone device (NONE) is not in a session, so no Disconnect button is shown.
            if (role != NetworkRole.NONE) TextButton(onClick = { confirmDisconnect.value = true }) { Text(S("disconnect")) }
        }
        // With no active slot a hint shows above the list, which then has no set to show.
        if (st.activeSlotNumber == null) {
            Text(S("perf_select_slot"), Modifier.padding(16.dp), color = Color.Gray)
        }
        // BoxWithConstraints supplies the width used to pick the scroll checks and lets the arrows
        // overlay the list's corners.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
        // Arrows show while songs lie above or below the visible part of the list.
        val narrow = maxWidth < 600.dp
        // canUp and canDown are functions chosen once per value of narrow: under 600 dp the list's
        // own backward and forward checks, otherwise the Wide variants, all built around the same
        // listState.
        val canUp = remember(narrow) { if (narrow) CanScrollBackward(listState) else WideCanScrollUp(listState) }
        val canDown = remember(narrow) { if (narrow) CanScrollForward(listState) else WideCanScrollDown(listState) }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 8.dp), state = listState,
            verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // SetlistItems returns a function that is applied to this LazyColumn scope to emit the
            // rows. associateBy keeps one entry per songTitle, the last one when keys repeat,
            // while groupBy keeps every cue and MIDI patch.
            SetlistItems(
                activeSetlistSongs = songs,
                audioMap = audio.associateBy { it.songTitle },
                patchMap = patches.associateBy { it.songTitle },
                lyricsMap = lyrics.associateBy { it.songTitle },
                canEdit = may(Perm.EDIT_LIBRARY), canPlay = may(Perm.PLAY_SONGS),
                canReorder = may(Perm.LIVE_REORDER), canFireCues = may(Perm.FIRE_CUES),
                timestampMap = timestamps.groupBy { it.songTitle },
                midiPatchMap = midiPatches.groupBy { it.songTitle },
                sessionState = session, viewModel = viewModel, swapSongIndex = swapSongIndex,
                metronomeSong = metronomeSong, lyricsSong = lyricsSong,
                drawerActiveSongId = drawerSongId, drawerActiveSlot = drawerSlot,
                editingSong = editingSong, cuesSong = cuesSong,
            )(this)
        }
        // Up scrolls to the item before the first visible one, clamped at 0: with item 3 first it
        // animates to item 2, with item 0 it stays at 0. Down scrolls to the next index with no
        // clamp here.
        if (canUp()) IconButton(onClick = { scope.launch { listState.animateScrollToItem((listState.firstVisibleItemIndex - 1).coerceAtLeast(0)) } },
            Modifier.align(Alignment.TopEnd)) { Icon(Icons.Default.KeyboardArrowUp, null) }
        if (canDown()) IconButton(onClick = { scope.launch { listState.animateScrollToItem(listState.firstVisibleItemIndex + 1) } },
            Modifier.align(Alignment.BottomEnd)) { Icon(Icons.Default.KeyboardArrowDown, null) }
        }
        // Seeking follows PLAY_SONGS; without it the bar only displays progress.
        AudioProgressBar(progress, durationMs, positionMs, onSeek = { viewModel.seekToFraction(it) },
            seekable = may(Perm.PLAY_SONGS))
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // The active song is looked up in the set by the session's activeSongId; it is null
            // when nothing plays or the playing song is not in this set.
            val active = songs.value.find { it.id == st.activeSongId }
            // speedPct scales the global speed, so 1.25 gives 125. effectiveBpm multiplies the
            // song's bpm by its own speed and the global speed and truncates: bpm 120, songSpeed
            // 0.9 and speed 1.25 give 135. With no active song it is 0.
            GlobalSpeedDrawerContent(
                hasSong = active != null, activeSong = active, speedPct = (speed.value * 100).toInt(),
                effectiveBpm = ((active?.bpm ?: 0) * songSpeed * speed.value).toInt(), bpmColor = Orange,
                canDrawer = may(Perm.DRAWER_CONTROLS), cardAccentBlue = Color(0xFF64B5F6),
                playbackSpeed = speed, viewModel = viewModel,
            )
            // The song-speed card gets songSpeed as a percent (0.9 gives 90) and a MutableState
            // seeded from songSpeed; remembering it under songSpeed recreates it whenever the view
            // model's value changes.
            DrawerCardContent(active != null, (songSpeed * 100).toInt(), may(Perm.DRAWER_CONTROLS), Orange, active,
                remember(songSpeed) { mutableStateOf(songSpeed) }, viewModel)
            // Opens the volume dialog for the active song; disabled with no active song or without
            // DRAWER_CONTROLS.
            DrawerResetButton(S("perf_song_volume"), active != null && may(Perm.DRAWER_CONTROLS)) { volumeSong.value = active }
        }
        // Pause and resume both go to togglePlayPause. Continuous play counts as active when any
        // device owns it, and as owned only when that device is this one.
        PlaybackBar(
            playbackState = st.playbackState, currentBpm = st.currentBpm,
            isContinuousPlayActive = st.continuousPlayDeviceId != null,
            isContinuousPlayOwner = st.continuousPlayDeviceId == viewModel.deviceId,
            canPlay = may(Perm.PLAY_SONGS),
            onPauseClick = { viewModel.togglePlayPause() }, onResumeClick = { viewModel.togglePlayPause() },
            onStopClick = { viewModel.requestStop() }, onContinuousPlayClick = { viewModel.toggleContinuousPlay() },
        )
    }

    // Resolves the target slot to its setlist id and then to the setlist name; an unassigned slot
    // or a setlist not found leaves the name empty. The message is formatted with the target slot,
    // that name and the current slot, or 0 when none is active.
    pendingSlotSwitch.value?.let { target ->
        val name = slots.find { it.slotNumber == target }?.assignedSetlistId
            ?.let { id -> setlists.find { it.id == id }?.name }.orEmpty()
        // Confirm goes through SelectSlot, which receives pendingSlotSwitch along with the target.
        AlertDialog(
            onDismissRequest = { pendingSlotSwitch.value = null },
            title = { Text(S("perf_switch_set")) },
            text = { Text(String.format(S("perf_switch_set_msg"), target, name, st.activeSlotNumber ?: 0)) },
            confirmButton = { TextButton(onClick = SelectSlot(viewModel, target, pendingSlotSwitch)) { Text(S("perf_yes_switch")) } },
            dismissButton = { TextButton(onClick = { pendingSlotSwitch.value = null }) { Text(S("cancel")) } },
        )
    }
    // Confirm closes the prompt, disconnects and then goes to HOME, in that order; the message
    // text differs for host and client.
    if (confirmDisconnect.value) {
        AlertDialog(
            onDismissRequest = { confirmDisconnect.value = false },
            title = { Text(S("perf_disconnect_title")) },
            text = { Text(S(if (role == NetworkRole.HOST) "perf_disconnect_host_msg" else "perf_disconnect_client_msg")) },
            confirmButton = {
                TextButton(onClick = { confirmDisconnect.value = false; viewModel.disconnect(); viewModel.navigateTo(Screen.HOME) }) {
                    Text(S("disconnect"))
                }
            },
            dismissButton = { TextButton(onClick = { confirmDisconnect.value = false }) { Text(S("cancel")) } },
        )
    }
    // The dialog's search, pick and filter state is remembered inside this let block, so it starts
    // empty each time the dialog opens and is dropped when swapSongIndex returns to null.
    swapSongIndex.value?.let { index ->
        val current = songs.value.getOrNull(index)
        val query = remember { mutableStateOf("") }
        val picked = remember { mutableStateOf<SongEntity?>(null) }
        val vocalist = remember { mutableStateOf<String?>(null) }
        val vocalistsOpen = remember { mutableStateOf(false) }
        // Splits vocalists on commas, trims and drops empty parts: "A, B,,C " gives [A, B, C].
        fun singers(song: SongEntity) = song.vocalists.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        AlertDialog(
            onDismissRequest = { swapSongIndex.value = null },
            title = { Text(S("perf_replace_song")) },
            text = {
                Column(Modifier.height(420.dp)) {
                    Text("${S("perf_current")} ${current?.title.orEmpty()}", fontWeight = FontWeight.Bold)
                    Text(S("perf_swap_note"), color = Color.Gray, fontSize = 11.sp)
                    // The search change handler receives picked as well as query, and so does the
                    // clear button.
                    OutlinedTextField(query.value, SongSwapDialogSearchChange(query, picked), Modifier.fillMaxWidth(),
                        placeholder = { Text(S("perf_search_song")) }, trailingIcon = SongSwapDialogClearButton(query, picked), singleLine = true)
                    Box {
                        Row(Modifier.fillMaxWidth().clickable(onClick = SongSwapDialogExpandVocalists(vocalistsOpen)).padding(6.dp),
                            verticalAlignment = Alignment.CenterVertically, content = SongSwapDialogVocalistFilter(vocalist))
                        // The first entry is null, meaning no filter; after it come all distinct
                        // vocalists across every song, sorted.
                        DropdownMenu(vocalistsOpen.value, { vocalistsOpen.value = false }) {
                            (listOf<String?>(null) + allSongs.flatMap(::singers).distinct().sorted()).forEach { v ->
                                DropdownMenuItem({ Text(v ?: S("perf_all_vocalists")) }, { vocalist.value = v; vocalistsOpen.value = false })
                            }
                        }
                    }
                    // weight(1f) inside the fixed 420 dp column lets the results take the height
                    // the other rows leave and scroll on their own.
                    Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                        // A song passes when the trimmed query is a case-insensitive substring of
                        // "title artist", so an empty query matches all, and when no vocalist is
                        // chosen or the chosen one is exactly one of its singers.
                        allSongs.filter { (it.title + " " + it.artist).contains(query.value.trim(), ignoreCase = true) &&
                            (vocalist.value == null || vocalist.value in singers(it)) }.forEach { song ->
                            Row(Modifier.fillMaxWidth().clickable { picked.value = song }
                                .background(if (picked.value?.id == song.id) Teal40.copy(alpha = 0.3f) else Color.Transparent).padding(6.dp)) {
                                // Two flags per row: an audio mapping with a non-null URI under
                                // the song's normalized key, and whether the song is already in
                                // the active set.
                                SongSwapDialogItemContent(song,
                                    audio.any { it.songTitle == normalizedSongKey(song.title, song.artist) && it.audioUri != null },
                                    songs.value.any { it.id == song.id })
                            }
                        }
                    }
                    val p = picked.value
                    Text(if (p == null) S("perf_select_song") else "${S("perf_replace_with")} ${p.title}", fontWeight = FontWeight.Bold)
                    // A pick already in the set gets a warning line.
                    if (p != null && songs.value.any { it.id == p.id }) Text(S("perf_will_swap"), color = Color(0xFFFFC107), fontSize = 11.sp)
                }
            },
            dismissButton = { TextButton(onClick = { swapSongIndex.value = null }) { Text(S("cancel")) } },
            confirmButton = {
                TextButton(onClick = SongSwapDialogConfirmAction(picked) { viewModel.swapSongInActiveSetlist(index, it); swapSongIndex.value = null },
                    enabled = picked.value != null) { Text(S("perf_swap")) }
            },
        )
    }
    // The lyrics are looked up by normalized key. The font size starts from settings each time the
    // dialog opens and is not written back.
    lyricsSong.value?.let { song ->
        val entity = lyrics.find { it.songTitle == normalizedSongKey(song.title, song.artist) }
        val fontSize = remember { mutableStateOf(settings.lyricsFontSize) }
        val lyricsScroll = rememberScrollState()
        AlertDialog(
            onDismissRequest = { lyricsSong.value = null },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(song.title, Modifier.weight(1f))
                    // The same size builders serve the pop-out window below.
                    TextButton(onClick = DecreaseLyricsFontSize(fontSize)) { Text("A−") }
                    TextButton(onClick = IncreaseLyricsFontSize(fontSize)) { Text("A+") }
                    // scrollLyricsToTop runs inside scope.launch rather than directly in the click
                    // handler.
                    IconButton(onClick = { scope.launch { scrollLyricsToTop(lyricsScroll) } }) { Icon(Icons.Default.KeyboardArrowUp, null) }
                }
            },
            text = { Text(entity?.lyrics ?: S("perf_context_no_lyrics"), Modifier.height(400.dp).verticalScroll(lyricsScroll), fontSize = fontSize.value.sp) },
            dismissButton = {
                // Popping out is a Pro feature (a trial counts, as for Ctrl+D).
                if (entity != null && (license == LicenseStatus.PRO || license == LicenseStatus.TRIAL)) {
                    // The detach action is built during composition; the click runs it and then
                    // closes this dialog.
                    val detach = DetachedLyricsAction(viewModel, song, entity)
                    TextButton(onClick = { detach(); lyricsSong.value = null }) { Text(S("perf_pop_out_lyrics")) }
                }
            },
            confirmButton = { TextButton(onClick = { lyricsSong.value = null }) { Text(S("perf_volume_done")) } },
        )
    }
    // The initial volume comes from the song's extras entry, or 1f when it has none; changes go
    // straight to setSongVolume.
    volumeSong.value?.let { song ->
        val dialog = PerformanceScreenVolumeDialogLambda(song, { viewModel.setSongVolume(song, it) },
            extras.find { it.songTitle == normalizedSongKey(song.title, song.artist) }?.volume ?: 1f) { volumeSong.value = null }
        // The built content is invoked inside the Card of a plain Dialog.
        Dialog(onDismissRequest = { volumeSong.value = null }) { Card { with(dialog) { invoke() } } }
    }
    editingSong.value?.let { song -> SongEditDialog(viewModel, song) { editingSong.value = null } }
    // Only this song's cues, sorted by position, are passed, along with the current playback
    // position for capturing.
    cuesSong.value?.let { song ->
        TimestampsDialog(viewModel, song, timestamps.filter { it.songTitle == normalizedSongKey(song.title, song.artist) }
            .sortedBy { it.positionMs }, positionMs) { cuesSong.value = null }
    }
    // The dialog hands back an edited copy of the song, which saveSongMetronome receives.
    metronomeSong.value?.let { song -> SongMetronomeDialog(song, { viewModel.saveSongMetronome(it) }) { metronomeSong.value = null } }
    // Comparing to false means a missing key shows no guide; only an explicit false does.
    if (guides["guidePerformance"] == false) {
        PerformanceScreenGuideDialog(onDismiss = { viewModel.markGuideSeen(Screen.PERFORMANCE) })
    }
    // Composed on every pass; whether anything shows is decided inside it.
    EditPermissionRequestDialog(viewModel)
}

/** One song of the set: number, title and artist, its details, and its row actions. */
@Composable
internal fun PerformanceSongItem(
    index: Int, song: SongEntity, isActive: Boolean, hasAudio: Boolean, patch: LocalPatchEntity?,
    hasLyrics: Boolean, canEdit: Boolean, canPlay: Boolean, canReorder: Boolean, canFireCues: Boolean,
    timestamps: List<SongTimestampEntity>, midiPatches: List<MidiPatchEntity>,
    onPlay: () -> Unit, onSwap: () -> Unit, onMetronome: () -> Unit, onLyrics: () -> Unit,
    onAudio: () -> Unit, onEdit: () -> Unit, onMoveUp: () -> Unit, onMoveDown: () -> Unit,
    onFireCues: (Long) -> Unit, activeSlot: Int, onPatchSlot: (Int) -> Unit = {}, onManageCues: () -> Unit = {},
) {
    // Whether the cue row is open is local to this item, so it resets if the item leaves
    // composition, for example when scrolled far out of the list.
    val showCues = remember { mutableStateOf(false) }
    // A click anywhere on the card goes through PerformanceSongItemPlayClick with canPlay, so
    // playing follows the permission.
    Card(
        Modifier.fillMaxWidth().clickable(onClick = PerformanceSongItemPlayClick(canPlay, onPlay)),
        colors = CardDefaults.cardColors(containerColor = if (isActive) Teal40.copy(alpha = 0.35f) else MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Numbers are 1-based: index 0 shows 1.
            Text("${index + 1}", Modifier.padding(8.dp), color = Color.Gray, fontWeight = FontWeight.Bold)
            // These builders return composable lambdas that are called at once with ().
            Column(Modifier.weight(1f)) { PerformanceSongItemTrailing(hasAudio, song)() }
            Column(Modifier.weight(1f).padding(4.dp)) {
                // Vocalists are split as the swap dialog's singers are, and the key text is built
                // from rootKey and transpose.
                PerformanceSongItemContent(LocalDarkMode.current, song,
                    song.vocalists.split(',').map { it.trim() }.filter { it.isNotEmpty() },
                    KeyHelper.formatKeyDisplay(song.rootKey, song.transpose))()
            }
            // BPM appears only when above 0; clicking it opens this song's metronome dialog.
            if (song.bpm > 0) Text("${song.bpm}", Modifier.clickable(onClick = onMetronome).padding(6.dp), color = Orange, fontWeight = FontWeight.Bold)
            if (patch != null && patch.patchNumbers.isNotBlank()) Text(patch.patchNumbers, Modifier.padding(4.dp), fontSize = 11.sp)
            // Every MIDI patch of the song is shown; the one whose slot equals activeSlot is
            // tinted, and a click passes its slot to onPatchSlot.
            midiPatches.forEach { p ->
                Text(p.displayName, Modifier.clickable { onPatchSlot(p.slot) }.padding(4.dp), fontSize = 11.sp,
                    color = if (p.slot == activeSlot) Teal40 else Color.Gray)
            }
            // The cue button shows when cues exist or the user may edit, so an editor can reach
            // the first cue.
            if (timestamps.isNotEmpty() || canEdit) {
                TextButton(onClick = PerformanceSongItemCuesToggle(showCues)) { Text(S("perf_timestamps"), fontSize = 11.sp) }
            }
            if (hasLyrics) TextButton(onClick = onLyrics) { Text(S("perf_lyrics"), fontSize = 11.sp) }
            if (canEdit) IconButton(onClick = onSwap) { Icon(Icons.Default.SwapHoriz, S("perf_swap")) }
            if (canEdit) IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, S("perf_timestamp_edit")) }
            if (canReorder) {
                IconButton(onClick = onMoveUp) { Icon(Icons.Default.KeyboardArrowUp, null) }
                IconButton(onClick = onMoveDown) { Icon(Icons.Default.KeyboardArrowDown, null) }
            }
        }
        // Cues appear sorted by position and fire at that position; without canFireCues they show
        // disabled, and only editors get the manage button.
        if (showCues.value) Row(Modifier.padding(start = 32.dp, bottom = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            timestamps.sortedBy { it.positionMs }.forEach { ts ->
                TextButton(onClick = { onFireCues(ts.positionMs) }, enabled = canFireCues) { Text(ts.name, fontSize = 11.sp) }
            }
            if (canEdit) TextButton(onClick = onManageCues) { Text(S("perf_timestamps_manage"), fontSize = 11.sp) }
        }
    }
}

@Composable
internal fun BpmLabel(data: DesktopViewModel.DetachedLyricsData) =
    Text("${data.song.bpm} BPM", Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = Teal40, fontWeight = FontWeight.Bold)

@Composable
internal fun KeyLabel(displayKey: String) =
    Text(displayKey, Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = Orange, fontWeight = FontWeight.Bold)

/** A popped-out lyrics window (Main opens one per [DesktopViewModel.detachedLyricsWindows] entry). */
@Composable
fun DetachedLyricsWindow(detached: DesktopViewModel.DetachedLyricsData, onClose: () -> Unit) {
    // The pop-out window keeps its own font size starting at 24, apart from the lyrics dialog and
    // settings.
    val fontSize = remember { mutableStateOf(24) }
    Window(onCloseRequest = onClose, title = detached.song.title) {
        // The window's content gets a MaterialTheme with default arguments.
        MaterialTheme {
            Column(Modifier.fillMaxSize()) {
                DetachedLyricsHeader(detached)
                Row(Modifier.padding(horizontal = 16.dp)) {
                    TextButton(onClick = DecreaseLyricsFontSize(fontSize)) { Text("A−") }
                    TextButton(onClick = IncreaseLyricsFontSize(fontSize)) { Text("A+") }
                }
                // Blank lyrics fall back to the no-lyrics text.
                Text(detached.lyrics.ifBlank { S("perf_context_no_lyrics") },
                    Modifier.padding(16.dp).verticalScroll(rememberScrollState()), fontSize = fontSize.value.sp)
            }
        }
    }
}

@Composable
internal fun DrawerCardTitle(title: String, subtitle: String, enabled: Boolean) = Row(verticalAlignment = Alignment.Bottom) {
    // A disabled title is drawn grey.
    Text(title, color = if (enabled) Color.White else Color(0xFF555555), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text(" $subtitle", color = Color.Gray, fontSize = 10.sp)
}

@Composable
internal fun DrawerIconButton(icon: ImageVector, contentDescription: String, enabled: Boolean, onClick: () -> Unit) =
    IconButton(onClick = onClick, enabled = enabled) { Icon(icon, contentDescription) }

@Composable
internal fun DrawerResetButton(label: String, enabled: Boolean, onClick: () -> Unit) =
    TextButton(onClick = onClick, enabled = enabled) { Text(label) }

/**
 * Only the thumb and active track take the accent; the other slider colours stay default.
 */
@Composable
internal fun drawerSliderColors(accent: Color): SliderColors =
    SliderDefaults.colors(thumbColor = accent, activeTrackColor = accent)

/** The cues of [song]: add one at the current position, rename or move, preview 5 s, delete, clear all. */
@Composable
internal fun TimestampsDialog(
    viewModel: DesktopViewModel, song: SongEntity, timestamps: List<SongTimestampEntity>, positionMs: Long, onDismiss: () -> Unit,
) {
    // The name field serves both adding a cue and renaming the one being edited.
    val name = remember { mutableStateOf("") }
    val editing = remember { mutableStateOf<SongTimestampEntity?>(null) }
    // playing reads sessionState.value directly instead of collecting it, so it reflects the value
    // when this dialog recomposes; it is true only while this song is the active one.
    val playing = viewModel.sessionState.value.activeSongId == song.id
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("${S("perf_timestamps_manage")} – ${song.title}") },
        text = {
            Column(Modifier.height(360.dp).verticalScroll(rememberScrollState())) {
                if (timestamps.isEmpty()) Text(S("perf_timestamps_none"), color = Color.Gray)
                timestamps.forEach { ts ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${DurationHelper.formatDuration(ts.positionMs)}  ${ts.name}", Modifier.weight(1f))
                        TextButton(onClick = { viewModel.previewTimestamp(song, ts.positionMs) }) { Text(S("perf_timestamp_preview")) }
                        // Edit loads the cue into editing and its name into the field.
                        TextButton(onClick = { editing.value = ts; name.value = ts.name }) { Text(S("perf_timestamp_edit")) }
                        IconButton(onClick = { viewModel.deleteTimestamp(ts) }) { Icon(Icons.Default.Delete, S("delete")) }
                    }
                }
                OutlinedTextField(name.value, { name.value = it }, label = { Text(S("perf_timestamp_name")) }, singleLine = true)
                val edit = editing.value
                // Three modes: editing a cue; no capture while this song is not playing; or adding
                // a cue at the current position.
                if (edit != null) {
                    Text("${S("perf_timestamp_position")}: ${DurationHelper.formatDuration(edit.positionMs)}")
                    Row {
                        // Capture changes only the local copy's position and is enabled only while
                        // playing; nothing is stored until Save, which also takes the name from
                        // the field and closes the editor.
                        TextButton(onClick = { editing.value = edit.copy(positionMs = positionMs) }, enabled = playing) { Text(S("perf_timestamp_capture")) }
                        TextButton(onClick = { viewModel.updateTimestamp(edit.copy(name = name.value)); editing.value = null; name.value = "" }) {
                            Text(S("perf_timestamp_save"))
                        }
                    }
                } else if (!playing) {
                    Text(S("perf_timestamp_no_audio"), color = Orange, fontSize = 12.sp)
                } else {
                    // A blank name falls back to the formatted position, so an unnamed cue is
                    // labelled with its time; the field is cleared after adding.
                    TextButton(onClick = { viewModel.addTimestamp(song, name.value.ifBlank { DurationHelper.formatDuration(positionMs) }); name.value = "" }) {
                        Text("${S("perf_timestamp_capture")} (${DurationHelper.formatDuration(positionMs)})")
                    }
                }
            }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.clearTimestamps(song) }, enabled = timestamps.isNotEmpty()) { Text(S("perf_timestamps_clear_all")) }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(S("perf_volume_done")) } },
    )
}

/** A song's own metronome: BPM, time signature, subdivision and beat accents (tap to cycle 0–3). */
@Composable
internal fun SongMetronomeDialog(song: SongEntity, onSave: (SongEntity) -> Unit, onDismiss: () -> Unit) {
    // A bpm of 0 or less starts the field empty.
    val bpm = remember { mutableStateOf(song.bpm.takeIf { it > 0 }?.toString().orEmpty()) }
    val beats = remember { mutableStateOf(song.timeSignatureNumerator) }
    val denominator = remember { mutableStateOf(song.timeSignatureDenominator) }
    val subdivision = remember { mutableStateOf(song.subdivision) }
    // Accents are parsed against the stored numerator into one level per beat.
    val accents = remember { mutableStateOf(DesktopMetronomeEngine.parseAccentPattern(song.accentPattern, song.timeSignatureNumerator)) }
    // Save writes a copy of the song: an empty bpm becomes 0, and accents are joined with commas,
    // so levels [3, 1, 1, 1] store "3,1,1,1".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("${S("perf_metronome")} – ${song.title}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only digits, at most three: typing "12a34" leaves "123".
                OutlinedTextField(bpm.value, { v -> bpm.value = v.filter { it.isDigit() }.take(3) },
                    label = { Text(S("perf_bpm")) }, placeholder = { Text(S("perf_no_bpm")) }, singleLine = true)
                Text(S("perf_time_sig"), fontWeight = FontWeight.Bold)
                // Beats run from 2 to 7; picking one resets the accents to that count's default
                // pattern, dropping custom levels.
                Row {
                    (2..7).forEach { n ->
                        TextButton(onClick = { beats.value = n; accents.value = DesktopMetronomeEngine.defaultAccentPattern(n) }) {
                            Text("$n/${denominator.value}", color = if (beats.value == n) Orange else Color.Gray)
                        }
                    }
                    // The denominator toggles between 4 and 8; any other stored value becomes 4 on
                    // the first click.
                    TextButton(onClick = { denominator.value = if (denominator.value == 4) 8 else 4 }) { Text("/${denominator.value}") }
                }
                Text(S("perf_subdivision"), fontWeight = FontWeight.Bold)
                Row {
                    // Subdivision is stored 1-based in list order, so the first button sets 1 and
                    // the last sets 4.
                    listOf("perf_beat", "perf_8th", "perf_trip", "perf_16th").forEachIndexed { i, key ->
                        TextButton(onClick = { subdivision.value = i + 1 }) { Text(S(key), color = if (subdivision.value == i + 1) Orange else Color.Gray) }
                    }
                }
                Text(S("perf_beat_accents_hint"), fontWeight = FontWeight.Bold)
                Row {
                    // Each tap steps a beat's level through 0 to 3 and wraps, so 3 goes to 0; a
                    // new list is assigned so the state change is seen.
                    accents.value.forEachIndexed { i, level ->
                        TextButton(onClick = { accents.value = accents.value.toMutableList().also { it[i] = (level + 1) % 4 } }) {
                            // Opacity rises with level: 0 gives 0.25, 3 gives 1.0.
                            Text("${i + 1}", color = Orange.copy(alpha = 0.25f + 0.25f * level), fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(S("cancel")) } },
        confirmButton = {
            TextButton(onClick = {
                onSave(song.copy(bpm = bpm.value.toIntOrNull() ?: 0, timeSignatureNumerator = beats.value,
                    timeSignatureDenominator = denominator.value, subdivision = subdivision.value,
                    accentPattern = accents.value.joinToString(",")))
                onDismiss()
            }) { Text(S("perf_timestamp_save")) }
        },
    )
}
