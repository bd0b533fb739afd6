/*
 * Builds the settings screen as a scrolling column of cards, plus the dialogs that some of the
 * cards open. The top of the function collects the view model's flows and the licence state into
 * Compose state, and it keeps local flags for each dialog: the language picker, the guide, the
 * restore confirmation, licence deactivation and a two-step data wipe. Buttons mostly call
 * view-model extension functions directly. File work first goes through FileChooser, and a null
 * return from the chooser leaves everything unchanged. The dialogs are drawn after the column, so
 * they appear over it, and each clears its own flag when dismissed.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.ui.components.SettingsScreenGuideDialog
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.ui.theme.ProGold
import com.ixvira.desktop.ui.theme.Red
import com.ixvira.desktop.ui.theme.Teal40
import com.ixvira.desktop.util.DeviceIdentity
import com.ixvira.desktop.util.ManualGenerator
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.GLOBAL_LATENCY_ID
import com.ixvira.desktop.viewmodel.LOCAL_LATENCY_ID
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.bulkAssignSamples
import com.ixvira.desktop.viewmodel.bulkImportLyrics
import com.ixvira.desktop.viewmodel.clearAllData
import com.ixvira.desktop.viewmodel.exportBackup
import com.ixvira.desktop.viewmodel.exportSongsCsv
import com.ixvira.desktop.viewmodel.guideKey
import com.ixvira.desktop.viewmodel.importBackup
import com.ixvira.desktop.viewmodel.importSongsCsv
import com.ixvira.desktop.viewmodel.latencyOffset
import com.ixvira.desktop.viewmodel.resetTutorials
import com.ixvira.desktop.viewmodel.setLatencyOffset
import com.ixvira.desktop.viewmodel.stopMetronomePreview
import com.ixvira.desktop.viewmodel.totalLatencyMs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Settings, one card per area: display and language, lyrics, samples and metronome, performance
 * slots, latency, CSV, backup, device, guides and help, licence, danger zone.
 */
@Composable
fun SettingsScreen(viewModel: DesktopViewModel) {
    val darkMode by viewModel.darkMode.collectAsState()
    val fontScale by viewModel.fontScale.collectAsState()
    val touchMode by viewModel.touchMode.collectAsState()
    val alwaysOnTop by viewModel.alwaysOnTop.collectAsState()
    val guideShown by viewModel.guideShown.collectAsState()
    val language by AppStrings.currentLanguage.collectAsState()
    val settings = viewModel.settings.collectAsState()
    // derivedStateOf lets readers of the lyrics size recompose only when that one field changes,
    // not on every settings update.
    val lyricsFontSize = remember { derivedStateOf { settings.value.lyricsFontSize } }
    val engine = viewModel.microDelayEngine
    // Without an engine, each audio value falls back to a local state holding a default (channel
    // 0, volume 1f, channel 0), so the audio card always receives a State.
    val metronomeChannel = engine?.metronomeChannel?.collectAsState() ?: remember { mutableStateOf(0) }
    val metronomeVolume = engine?.audioVolume?.collectAsState() ?: remember { mutableStateOf(1f) }
    val sampleChannel = engine?.sampleChannel?.collectAsState() ?: remember { mutableStateOf(0) }
    val sampleCountIn = viewModel.sampleCountIn.collectAsState()
    // Shared by the audio card, which starts and stops the preview, and by the dispose effect
    // below, which stops a preview still running on exit.
    val isPreviewingMetronome = remember { mutableStateOf(false) }
    val setlists = viewModel.allSetlists.collectAsState()
    val slots by viewModel.allSlots.collectAsState()
    val latency by viewModel.allLatencySettings.collectAsState()
    val licenseStatus = viewModel.licenseStatus.collectAsState()
    val licenseKey = LicenseManager.licenseKey.collectAsState()
    val trialDaysRemaining = viewModel.trialDaysRemaining.collectAsState()
    val showDeactivateConfirm = remember { mutableStateOf(false) }
    var showLanguagePicker by remember { mutableStateOf(false) }
    var showGuide by remember { mutableStateOf(false) }
    // Holds the backup path picked for restore; a non-null value opens the confirmation dialog,
    // and null hides it.
    var showRestoreConfirm by remember { mutableStateOf<String?>(null) }
    // Tracks the wipe flow: 0 shows no dialog, 1 the first warning, and 2 the final confirmation.
    var wipeStep by remember { mutableStateOf(0) }
    // A local edit buffer read from DeviceIdentity once; typing changes only this value until Save
    // is pressed.
    var deviceName by remember { mutableStateOf(DeviceIdentity.getDeviceName()) }

    // Leaving the screen ends a running click preview.
    DisposableEffect(Unit) {
        onDispose { if (isPreviewingMetronome.value) viewModel.stopMetronomePreview() }
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back is handled by the view model's navigation rather than by this screen.
            IconButton(onClick = { viewModel.goBack() }) { Icon(Icons.Default.ArrowBack, S("back")) }
            Text(S("settings_title"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface)
        }
        Column(
            Modifier.fillMaxSize().fingerVerticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SettingsCard(S("settings_display")) {
                SettingTitle(S("settings_theme"))
                // The theme choice is a Boolean, where true means dark, and the highlighted button
                // is whichever value equals the collected darkMode.
                Choices(listOf(true to S("settings_dark_mode"), false to S("settings_light_mode")), darkMode) { viewModel.setDarkMode(it) }
                SettingTitle(S("settings_font_size"), S("settings_font_scale"))
                // Float values are compared with ==, so a stored scale other than these four
                // highlights no button.
                Choices(
                    listOf(0.85f to S("settings_small"), 1.0f to S("settings_normal"), 1.15f to S("settings_large"), 1.3f to S("settings_xl")),
                    fontScale,
                ) { viewModel.setFontScale(it) }
                // Tapping anywhere on the row opens the language dialog drawn at the end of the
                // function.
                Row(Modifier.fillMaxWidth().clickable { showLanguagePicker = true }, verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Language, null, Modifier.size(20.dp), tint = Teal40)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) { SettingTitle(S("settings_language"), S("settings_language_subtitle")) }
                    Text(language.nativeName, color = Teal40, fontWeight = FontWeight.Bold)
                }
                SettingTitle(S("settings_touch_mode"), S("settings_touch_mode_desc"))
                // Null stands for automatic touch mode, and == matches it like any other value, so
                // the Auto button is highlighted when touchMode is null.
                Choices(listOf(null to S("settings_touch_auto"), true to S("settings_touch_on"), false to S("settings_touch_off")), touchMode) {
                    viewModel.setTouchMode(it)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) { SettingTitle(S("settings_always_on_top"), S("settings_always_on_top_desc")) }
                    // The switch shows the collected flag and sends changes to the view model; it
                    // does not flip by itself until that flow emits.
                    Switch(checked = alwaysOnTop, onCheckedChange = { viewModel.setAlwaysOnTop(it) })
                }
            }

            // Receives the derived lyrics-size state, so it does not recompose when unrelated
            // settings change.
            SettingsCard(S("settings_lyrics")) { LyricsFontSizeSettings(viewModel, lyricsFontSize) }

            SettingsCard(S("settings_audio")) {
                // The audio card receives the states (fallbacks included) and the shared preview
                // flag.
                SettingsMetronomeContent(viewModel, metronomeChannel, metronomeVolume, isPreviewingMetronome, sampleChannel, sampleCountIn)
            }

            SettingsCard(S("settings_perf_slots")) {
                Text(S("settings_perf_slots_desc"), color = Color.Gray, fontSize = 12.sp)
                // Always five slots; the number of loop iterations never changes, so each
                // iteration's remembered menu flag stays with its slot number.
                for (sn in 1..5) {
                    val expanded = remember { mutableStateOf(false) }
                    // The label is the setlist's name. A missing slot, an unassigned slot, or an
                    // id that matches no setlist gives null and shows "not assigned".
                    val assigned = slots.firstOrNull { it.slotNumber == sn }?.assignedSetlistId
                        ?.let { id -> setlists.value.firstOrNull { it.id == id }?.name }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(String.format(S("settings_slot"), sn), Modifier.width(72.dp), fontWeight = FontWeight.Bold)
                        Box(Modifier.weight(1f)) {
                            OutlinedButton(onClick = { expanded.value = true }, Modifier.fillMaxWidth()) {
                                Text(assigned ?: S("settings_not_assigned"), color = if (assigned != null) Teal40 else Color.Gray)
                            }
                            // The menu content receives the slot number, the open flag and the
                            // setlists state.
                            DropdownMenu(expanded.value, onDismissRequest = { expanded.value = false },
                                content = slotDropdownContent(viewModel, sn, expanded, setlists))
                        }
                    }
                }
            }

            SettingsCard(S("settings_latency")) {
                // The global offset is the host's: a device joined as a client only shows it.
                val isClient = viewModel.lanClient != null || viewModel.internetClient != null
                // Both offsets are read again only when the collected latency list changes,
                // because remember is keyed on it.
                val global = remember(latency) { viewModel.latencyOffset(GLOBAL_LATENCY_ID) }
                val local = remember(latency) { viewModel.latencyOffset(LOCAL_LATENCY_ID) }
                // A client sees the host-only note, and its global buttons are disabled.
                LatencyRow(S("settings_global_offset"), if (isClient) S("settings_global_host_only") else S("settings_global_desc"), global, !isClient) {
                    viewModel.setLatencyOffset(GLOBAL_LATENCY_ID, it)
                }
                LatencyRow(S("settings_local_offset"), S("settings_local_desc"), local, true) {
                    viewModel.setLatencyOffset(LOCAL_LATENCY_ID, it)
                }
                // The total is recalculated along with the offsets whenever the latency list
                // changes.
                Text(String.format(S("settings_total"), remember(latency) { viewModel.totalLatencyMs }), color = Orange, fontWeight = FontWeight.Bold)
            }

            SettingsCard(S("settings_import_export")) {
                Text(S("settings_import_export_desc"), color = Color.Gray, fontSize = 12.sp)
                Text(S("settings_csv_format"), color = Color.Gray, fontSize = 11.sp)
                // What the import or export reports, an error too, stays under the buttons.
                var csvResult by remember { mutableStateOf<String?>(null) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // If the file dialog is cancelled, nothing is called. Otherwise the view model
                    // reports back through the callback, which sets the message.
                    Button(onClick = { FileChooser.pickCsvFile()?.let { viewModel.importSongsCsv(it) { r -> csvResult = r } } }, Modifier.weight(1f)) { Text(S("import")) }
                    OutlinedButton(onClick = { FileChooser.saveCsvFile()?.let { viewModel.exportSongsCsv(it) { r -> csvResult = r } } }, Modifier.weight(1f)) { Text(S("export")) }
                }
                csvResult?.let { Text(it, color = Color.Gray, fontSize = 12.sp) }
            }

            SettingsCard(S("settings_backup")) {
                Text(S("settings_backup_desc"), color = Color.Gray, fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Export runs at once on the chosen file, and there is no confirmation because
                    // nothing existing is overwritten in the app's data.
                    Button(onClick = { FileChooser.saveBackupFile()?.let { viewModel.exportBackup(it) } }, Modifier.weight(1f)) {
                        Text(S("settings_backup_export"))
                    }
                    // Only stores the picked path; the import itself waits for the red
                    // confirmation dialog further down. A cancelled picker stores null, so no
                    // dialog opens.
                    OutlinedButton(onClick = { showRestoreConfirm = FileChooser.pickBackupFile() }, Modifier.weight(1f)) {
                        Text(S("settings_backup_import"))
                    }
                }
            }

            SettingsCard(S("settings_device")) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(deviceName, { deviceName = it }, Modifier.weight(1f), singleLine = true)
                    // Saves the name trimmed, but the field keeps the text as typed. A name with
                    // no non-space characters disables the button.
                    Button(onClick = { DeviceIdentity.setDeviceName(deviceName.trim()) }, enabled = deviceName.isNotBlank()) { Text(S("save")) }
                }
            }

            SettingsCard(S("settings_screen_guides")) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Calls resetTutorials on the view model; the guide button beside it only
                    // opens the settings guide here.
                    OutlinedButton(onClick = { viewModel.resetTutorials() }, Modifier.weight(1f)) { Text(S("settings_replay_tutorials")) }
                    OutlinedButton(onClick = { showGuide = true }, Modifier.weight(1f)) { Text(S("settings_view_guide")) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { viewModel.navigateTo(Screen.HELP) }, Modifier.weight(1f)) { Text(S("settings_help")) }
                    // Opening the manual runs on the IO dispatcher, so that work stays off the UI
                    // thread.
                    OutlinedButton(onClick = { viewModel.scope.launch(Dispatchers.IO) { ManualGenerator.openManual() } }, Modifier.weight(1f)) {
                        Icon(Icons.Default.MenuBook, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(S("settings_user_manual"))
                    }
                }
                Text(S("settings_user_manual_desc"), color = Color.Gray, fontSize = 12.sp)
            }

            // The title is a fixed literal rather than a translated string; SettingsCard
            // uppercases it like the others.
            SettingsCard("IxviRa Pro") {
                LicenseSectionContent(ProGold, licenseStatus, licenseKey, showDeactivateConfirm, trialDaysRemaining, viewModel)
            }

            SettingsCard(S("settings_danger_zone"), Red) {
                SettingTitle(S("settings_clear_db"), S("settings_clear_db_desc"))
                // Opens the first of two confirmation dialogs rather than wiping anything.
                OutlinedButton(
                    onClick = { wipeStep = 1 }, Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Red), border = BorderStroke(1.dp, Red.copy(alpha = 0.5f)),
                ) { Text(S("settings_clear_all")) }
            }
            // The signature closes the column, with bottom padding so it clears the screen edge
            // when scrolled to the end.
            Text(S("settings_signature"), Modifier.fillMaxWidth().padding(bottom = 24.dp), color = Color.Gray, fontSize = 11.sp)
        }
    }

    // Picking a language both reports it to the view model and closes the dialog; Close only hides
    // the dialog.
    if (showLanguagePicker) {
        AlertDialog(
            onDismissRequest = { showLanguagePicker = false },
            title = { Text(S("settings_language")) },
            text = {
                Box(Modifier.size(460.dp, 420.dp)) {
                    LanguagePickerScreen(onSelect = { viewModel.languagePicked(it); showLanguagePicker = false }, showTitle = false)
                }
            },
            confirmButton = { TextButton(onClick = { showLanguagePicker = false }) { Text(S("close")) } },
        )
    }
    // Shown when asked for, or when this screen's guide is recorded as false. A missing entry
    // gives null and shows nothing. Dismissing marks the guide seen, so the automatic case does
    // not reopen.
    if (showGuide || guideShown[guideKey(Screen.SETTINGS)] == false) {
        SettingsScreenGuideDialog(onDismiss = { showGuide = false; viewModel.markGuideSeen(Screen.SETTINGS) })
    }
    // The path captured at selection time is the one imported, and only the confirm button imports
    // it. Dismissing or cancelling drops it.
    showRestoreConfirm?.let { path ->
        AlertDialog(
            onDismissRequest = { showRestoreConfirm = null },
            title = { Text(S("settings_backup_import_title")) },
            text = { Text(S("settings_backup_import_warning")) },
            confirmButton = {
                Button(onClick = { viewModel.importBackup(path); showRestoreConfirm = null }, colors = ButtonDefaults.buttonColors(containerColor = Red)) {
                    Text(S("settings_backup_import_confirm"))
                }
            },
            dismissButton = { TextButton(onClick = { showRestoreConfirm = null }) { Text(S("cancel")) } },
        )
    }
    // The dialog closes first; deactivation then runs as a coroutine in the view model's scope,
    // not in the click handler.
    if (showDeactivateConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDeactivateConfirm.value = false },
            title = { Text("Deactivate License?") },
            text = { Text("This device goes back to the free tier. You can activate the key again later.") },
            confirmButton = {
                Button(onClick = {
                    showDeactivateConfirm.value = false
                    viewModel.scope.launch { LicenseManager.deactivateLicense() }
                }, colors = ButtonDefaults.buttonColors(containerColor = Red)) { Text("Deactivate") }
            },
            dismissButton = { TextButton(onClick = { showDeactivateConfirm.value = false }) { Text(S("cancel")) } },
        )
    }
    // Either dialog, dismissed or cancelled, returns to 0. Only confirming the first advances to
    // the second.
    if (wipeStep == 1) {
        AlertDialog(
            onDismissRequest = { wipeStep = 0 },
            icon = { Icon(Icons.Default.Warning, null, tint = Red) },
            title = { Text(S("settings_wipe_title")) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(S("settings_wipe_removes"), fontWeight = FontWeight.Bold)
                    // Each key is translated and drawn as a bullet line listing what the wipe
                    // removes.
                    listOf("settings_wipe_songs", "settings_wipe_vocalists", "settings_wipe_audio", "settings_wipe_clicks",
                        "settings_wipe_patches", "settings_wipe_setlist_refs").forEach { Text("• " + S(it), fontSize = 13.sp) }
                    Text(S("settings_wipe_undone"), color = Red, fontWeight = FontWeight.Bold)
                    Text(S("settings_wipe_tip"), color = Color.Gray, fontSize = 12.sp)
                }
            },
            confirmButton = { Button(onClick = { wipeStep = 2 }, colors = ButtonDefaults.buttonColors(containerColor = Red)) { Text(S("settings_wipe_confirm")) } },
            dismissButton = { TextButton(onClick = { wipeStep = 0 }) { Text(S("cancel")) } },
        )
    } else if (wipeStep == 2) {
        // Only this second dialog calls clearAllData, which then resets the flow to 0.
        AlertDialog(
            onDismissRequest = { wipeStep = 0 },
            title = { Text(S("settings_final_confirm")) },
            text = { Text(S("settings_final_msg")) },
            confirmButton = {
                Button(onClick = { viewModel.clearAllData(); wipeStep = 0 }, colors = ButtonDefaults.buttonColors(containerColor = Red)) {
                    Text(S("settings_wipe_db"))
                }
            },
            dismissButton = { TextButton(onClick = { wipeStep = 0 }) { Text(S("cancel")) } },
        )
    }
}

/**
 * Wraps a section in a rounded card, with the title uppercased in the accent colour. Teal is the
 * default, and the danger zone passes Red.
 */
@Composable
private fun SettingsCard(title: String, accent: Color = Teal40, content: @Composable ColumnScope.() -> Unit) {
    Card(
        Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title.uppercase(), color = accent, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            content()
        }
    }
}

/**
 * A bold title, with an optional grey description beneath it that is left out when desc is null.
 */
@Composable
private fun SettingTitle(title: String, desc: String? = null) {
    Column {
        Text(title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
        if (desc != null) Text(desc, color = Color.Gray, fontSize = 12.sp)
    }
}

/** A row of buttons, one per option; the selected one is filled. */
@Composable
private fun <T> Choices(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    // Each button takes an equal share of the row by weight 1. Selection is tested with ==, and
    // unselected buttons use a fixed dark grey.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { (value, label) ->
            Button(
                onClick = { onSelect(value) }, Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = if (value == selected) Teal40 else Color(0xFF2A2A2A), contentColor = Color.White),
            ) { Text(label, fontSize = 12.sp, fontWeight = if (value == selected) FontWeight.Bold else FontWeight.Normal) }
        }
    }
}

/** One latency offset with quick −/+ steps (-500..500 ms). */
@Composable
private fun LatencyRow(title: String, desc: String, valueMs: Long, enabled: Boolean, onChange: (Long) -> Unit) {
    // Each button adds its step to the value shown and passes the sum on. For example, 12 ms with
    // "−10" calls onChange(2).
    SettingTitle(title, desc)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Negative steps print as "-10" and "-1" through plain string templates, while the
        // positive ones get an explicit "+".
        listOf(-10L, -1L).forEach { d ->
            OutlinedButton(onClick = { onChange(valueMs + d) }, enabled = enabled) { Text("$d") }
        }
        // The middle label fills the remaining width, so the step buttons sit at either edge.
        Text("$valueMs ${S("settings_ms")}", Modifier.weight(1f), color = Orange, fontWeight = FontWeight.Bold)
        listOf(1L, 10L).forEach { d ->
            OutlinedButton(onClick = { onChange(valueMs + d) }, enabled = enabled) { Text("+$d") }
        }
    }
}

/** The lyrics size as "24sp" in the title row. */
@Composable
internal fun LyricsFontSample(lyricsFontSize: State<Int>) {
    // Reads the state's value inside this composable, so a size change recomposes only this text.
    Text(
        "${lyricsFontSize.value}sp",
        Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color(0xFF64B5F6), fontWeight = FontWeight.Bold, fontSize = 13.sp,
    )
}

/** A lyrics line at the chosen size, as the Performance view shows it. */
@Composable
internal fun LyricsFontPreview(lyricsFontSize: State<Int>) {
    // The line height is 1.3 times the size, so 24 becomes 31.2sp, keeping wrapped lines apart at
    // large sizes.
    Text(
        "Amazing grace, how sweet the sound",
        Modifier.fillMaxWidth().padding(12.dp),
        color = Color.White, fontSize = lyricsFontSize.value.sp, lineHeight = (lyricsFontSize.value * 1.3f).sp,
    )
}

/** Folder of "Lyrics - <title>.txt" files → lyrics of the songs with those titles. */
@Composable
internal fun BulkImportLyricsSection(viewModel: DesktopViewModel) {
    // The lyrics folder chooser remembers its own location under KEY_LYRICS_FOLDER, separately
    // from the samples chooser.
    FolderImport(
        S("settings_bulk_lyrics"), S("settings_bulk_lyrics_desc"), listOf(S("settings_bulk_lyrics_fmt")),
        S("settings_import_lyrics_folder"), FileChooser.KEY_LYRICS_FOLDER,
    ) { folder, onResult -> viewModel.bulkImportLyrics(folder, onResult) }
}

/** Folder of "Sample - <title>.mp3" files → the songs' audio mappings. */
@Composable
internal fun BulkAssignSection(viewModel: DesktopViewModel) {
    // Same as the lyrics import, but with the samples job and its own folder memory key.
    FolderImport(
        S("settings_bulk_audio"), S("settings_bulk_audio_desc"), listOf(S("settings_bulk_samples_fmt")),
        S("settings_samples"), FileChooser.KEY_SAMPLES_FOLDER,
    ) { folder, onResult -> viewModel.bulkAssignSamples(folder, onResult) }
    val progress by viewModel.bulkImportProgress.collectAsState()
    // Shown only while an import is active and the total is known, which also keeps the division
    // below from dividing by zero.
    if (progress.isActive && progress.total > 0) {
        // The bar's fraction is processed over total; for example, 3 of 12 gives 0.25.
        LinearProgressIndicator(progress = { progress.processed / progress.total.toFloat() }, Modifier.fillMaxWidth())
    }
}

/**
 * A folder-picking import: choose a folder, run the job off the UI thread, and show the job's one
 * result line.
 */
@Composable
private fun FolderImport(
    title: String, desc: String, formats: List<String>, button: String, memoryKey: String,
    job: suspend (String, (String) -> Unit) -> Unit,
) {
    // The job's one-line result ("Matched: 3, Skipped: 1" or the error) stays under the button.
    var result by remember { mutableStateOf<String?>(null) }
    // Disables the button while a job runs, so the same import cannot be started twice at once.
    var running by remember { mutableStateOf(false) }
    // The scope belongs to this composable, so the job is tied to the section staying on screen.
    val scope = rememberCoroutineScope()
    SettingTitle(title, desc)
    formats.forEach { Text(it, color = Color.Gray, fontSize = 11.sp) }
    Spacer(Modifier.height(4.dp))
    // A cancelled picker returns before running is set. The job is given the folder and a callback
    // for its message, and running is cleared once the job returns.
    Button(
        onClick = {
            val folder = FileChooser.pickFolder(memoryKey) ?: return@Button
            running = true
            scope.launch(Dispatchers.IO) { job(folder) { result = it }; running = false }
        },
        Modifier.fillMaxWidth(), enabled = !running,
    ) {
        Icon(Icons.Default.FolderOpen, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(button)
    }
    // Shows the last result until another run replaces it.
    result?.let { Text(it, color = Color.Gray, fontSize = 12.sp) }
}
