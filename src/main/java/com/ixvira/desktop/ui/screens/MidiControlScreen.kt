/*
 * Shows MIDI control for the song held in midiControlSong: a header with a back button, then a
 * scrolling column of cards. The connection card lists ports and connects or disconnects one. The
 * patches and arpeggiator cards appear only while a song is set, and they share the view model's
 * arpPatchSlot: a click on a patch row's label sets it, and the arp card shows it in its title. A
 * learn runs in order startMidiLearn, stopMidiLearn, then saveMidiPatch or a local discard, with
 * the pending slot and capture held in the patches card's own state.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.midi.MidiConnectionState
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.screens.midicontrol.arp.ArpKeyMappingSection
import com.ixvira.desktop.ui.screens.midicontrol.arp.ArpPatternListSection
import com.ixvira.desktop.ui.screens.midicontrol.arp.ArpRecordSection
import com.ixvira.desktop.ui.screens.midicontrol.arp.ArpSubCard
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.DarkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.Teal80Bright
import com.ixvira.desktop.ui.theme.TealMuted
import com.ixvira.desktop.ui.theme.TealOutline
import com.ixvira.desktop.ui.theme.TealText
import com.ixvira.desktop.viewmodel.ArpUiEvent
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.availableMidiDevices
import com.ixvira.desktop.viewmodel.clearMidiLearn
import com.ixvira.desktop.viewmodel.connectMidi
import com.ixvira.desktop.viewmodel.connectedMidiDevice
import com.ixvira.desktop.viewmodel.disconnectMidi
import com.ixvira.desktop.viewmodel.isMidiLearning
import com.ixvira.desktop.viewmodel.midiConnectionState
import com.ixvira.desktop.viewmodel.midiDevices
import com.ixvira.desktop.viewmodel.midiLearnedMessageCount
import com.ixvira.desktop.viewmodel.saveMidiPatch
import com.ixvira.desktop.viewmodel.startMidiLearn
import com.ixvira.desktop.viewmodel.stopMidiLearn

/** Patch slots a song has for MIDI patches and arp patterns. */
private const val MIDI_PATCH_SLOTS = 4

/**
 * MIDI control for one song (opened by openMidiControlForSong): the device connection, the
 * song's MIDI patches by slot with MIDI learn, and the arpeggiator of the chosen slot.
 */
@Composable
fun MidiControlScreen(viewModel: DesktopViewModel) {
    // The song may be null; then the header reads "MIDI" and only the connection card is shown.
    val song by viewModel.midiControlSong.collectAsState()
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { viewModel.goBack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, S("desktop_back"))
            }
            Text(
                song?.title ?: "MIDI", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
        Column(
            modifier = Modifier.fillMaxSize().fingerVerticalScroll(scrollState).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The connection card needs no song, so it shows whether or not one is set.
            MidiConnectionCard(viewModel)
            song?.let {
                MidiPatchesCard(viewModel, it)
                // The arp card takes no song argument; it works on whatever patterns and slot the
                // view model currently holds.
                MidiArpCard(viewModel)
            }
        }
    }
}

/**
 * Shows the connection state, a Refresh button and one row per port; the row matching the
 * connected name offers Disconnect, and every other row offers Connect.
 */
@Composable
private fun MidiConnectionCard(viewModel: DesktopViewModel) {
    val state by viewModel.midiConnectionState.collectAsState()
    val deviceName by viewModel.connectedMidiDevice.collectAsState()
    val polled by viewModel.availableMidiDevices.collectAsState()
    // Read again whenever the polled list changes, and on Refresh.
    var refreshes by remember { mutableStateOf(0) }
    // polled is used only as a remember key: the list itself comes from midiDevices(), called
    // during composition only when polled or refreshes changes. For example, a Refresh moves
    // refreshes from 0 to 1, the key changes and the ports are read again.
    val devices = remember(polled, refreshes) { viewModel.midiDevices() }
    // Only CONNECTED counts as connected; any other state shows the disconnected text and gives
    // every port a Connect action.
    val connected = state == MidiConnectionState.CONNECTED

    ArpSubCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(S("midi_connection"), modifier = Modifier.weight(1f), color = Teal80Bright, fontWeight = FontWeight.Bold)
                TextButton(onClick = { refreshes++ }) { Text(S("midi_refresh")) }
            }
            // orEmpty keeps the text readable while the name flow still holds null.
            Text(
                if (connected) "${S("midi_connected")}: ${deviceName.orEmpty()}" else S("midi_disconnected"),
                color = if (connected) Teal80Bright else TealMuted, fontSize = 13.sp
            )
            if (devices.isEmpty()) {
                Text(S("midi_no_devices"), color = TealMuted, fontSize = 12.sp)
            }
            for (device in devices) {
                // The connected port disconnects on a click; any other port connects.
                val isThis = connected && device.displayName == deviceName
                // Label click and action click both go to onClick here, since onSelect is left at
                // its default; selected draws the thicker bright border on the connected port.
                MidiRow(
                    label = "${S("midi_device")}: ${device.displayName}",
                    action = if (isThis) "Disconnect" else "Connect",
                    selected = isThis,
                    onClick = { if (isThis) viewModel.disconnectMidi() else viewModel.connectMidi(device.info) }
                )
            }
        }
    }
}

/**
 * Lists the song's patch slots with their saved names and runs the learn cycle for one slot at a
 * time. The pending slot, the captured text and the name being typed live only in this composable,
 * so they are lost if it leaves composition before Save.
 */
@Composable
private fun MidiPatchesCard(viewModel: DesktopViewModel, song: SongEntity) {
    // Without a connection every Learn button is disabled, but a click on a row's label still
    // selects the arp slot, because MidiRow's row click ignores enabled.
    val connected = viewModel.midiConnectionState.collectAsState().value == MidiConnectionState.CONNECTED
    val learning by viewModel.isMidiLearning.collectAsState()
    val captured by viewModel.midiLearnedMessageCount.collectAsState()
    val allPatches by viewModel.allMidiPatches.collectAsState()
    val arpSlot by viewModel.arpPatchSlot.collectAsState()
    // Saved patches are matched on their songTitle field against this normalized key of title and
    // artist, not on the raw title.
    val key = normalizedSongKey(song.title, song.artist)
    // The slot being learned, and what its learn captured (hex, waiting for Save or Discard).
    var learnSlot by remember { mutableStateOf<Int?>(null) }
    var learned by remember { mutableStateOf("") }
    var patchName by remember { mutableStateOf("") }

    ArpSubCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(S("midi_patches"), color = Teal80Bright, fontWeight = FontWeight.Bold)
            if (!connected) Text(S("midi_not_connected"), color = TealMuted, fontSize = 12.sp)
            for (slot in 1..MIDI_PATCH_SLOTS) {
                // If several patches share this key and slot, find takes the first one in
                // allPatches.
                val saved = allPatches.find { it.songTitle == key && it.slot == slot }
                // The slot number is formatted into the label text, which also serves as the
                // fallback patch name on Save.
                val slotLabel = S("midi_learn_slot").format(slot)
                // enabled needs learnSlot == null, so once any slot starts learning, or holds a
                // capture awaiting Save or Discard, every slot's Learn button is disabled, its own
                // included.
                MidiRow(
                    label = "$slotLabel: ${saved?.displayName ?: "—"}",
                    action = S(if (saved != null) "midi_relearn" else "midi_learn"),
                    selected = slot == arpSlot,
                    enabled = connected && learnSlot == null,
                    onSelect = { viewModel.selectArpPatchSlot(slot) },
                    onClick = {
                        learnSlot = slot; learned = ""; patchName = saved?.displayName.orEmpty()
                        viewModel.startMidiLearn()
                    }
                )
                // Two phases for the slot being learned: while isMidiLearning is true the
                // listening controls show; once Stop has returned a non-empty capture and learning
                // is off, the name field with Save and Discard shows instead.
                if (learnSlot == slot && learning) {
                    Text(S("midi_learn_listening"), color = Teal80Bright, fontSize = 12.sp)
                    // The count recomposes each time midiLearnedMessageCount emits.
                    Text(S("midi_learn_messages").format(captured), color = TealText, fontSize = 12.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(onClick = {
                            learned = viewModel.stopMidiLearn()
                            // Nothing captured: the learn ends with nothing to save.
                            if (learned.isEmpty()) learnSlot = null
                        }) { Text(S("midi_learn_stop")) }
                        // Clear only calls clearMidiLearn; learnSlot stays set and the listening
                        // controls remain.
                        TextButton(onClick = { viewModel.clearMidiLearn() }) { Text(S("midi_learn_clear")) }
                    }
                } else if (learnSlot == slot && learned.isNotEmpty()) {
                    // patchName was prefilled with the saved name when the learn began, so a
                    // relearn keeps the old name unless it is edited.
                    OutlinedTextField(
                        value = patchName, onValueChange = { patchName = it },
                        modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                        label = { Text(S("midi_patch_name")) }, singleLine = true
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The name is trimmed and a blank one falls back to the slot label, so "
                        // " saves under the slot label text. Resetting learnSlot and learned
                        // afterwards enables every Learn button again.
                        TextButton(onClick = {
                            viewModel.saveMidiPatch(song, slot, patchName.trim().ifBlank { slotLabel }, learned)
                            learnSlot = null; learned = ""
                        }) { Text(S("midi_learn_save")) }
                        // Discard clears only local state; no view-model call is made, so a patch
                        // already saved for this slot stays.
                        TextButton(onClick = { learnSlot = null; learned = "" }) { Text(S("midi_learn_discard")) }
                    }
                }
            }
        }
    }
}

/**
 * Arpeggiator card for the slot in arpPatchSlot: three tabs choose which section is shown, and a
 * status line shows the latest event from arpUiEvents.
 */
@Composable
private fun MidiArpCard(viewModel: DesktopViewModel) {
    val patterns by viewModel.arpPatterns.collectAsState()
    val slot by viewModel.arpPatchSlot.collectAsState()
    // Kept as a MutableState object rather than a delegate because MidiControlArpTabSelect
    // receives it to build each tab's click handler; the tab returns to 0 whenever the card leaves
    // composition.
    val arpTabIndex = remember { mutableStateOf(0) }
    var message by remember { mutableStateOf("") }
    // Keyed on viewModel, the collector runs as long as the card is composed and restarts only for
    // a different view model; each event replaces message, which is never cleared here.
    LaunchedEffect(viewModel) {
        viewModel.arpUiEvents.collect { event ->
            message = when (event) {
                is ArpUiEvent.Saved -> "Saved \"${event.name}\""
                is ArpUiEvent.SaveFailed -> "Save failed: ${event.reason}"
                // MaxPatternsReached is matched by equality rather than with is, since it is a
                // single object with no fields.
                ArpUiEvent.MaxPatternsReached -> "Max 4 patterns for this patch — delete one to record more"
            }
        }
    }
    ArpSubCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Arpeggiator · ${S("midi_learn_slot").format(slot)}", color = Teal80Bright, fontWeight = FontWeight.Bold)
            TabRow(selectedTabIndex = arpTabIndex.value) {
                listOf("Record", "Patterns", "Keys").forEachIndexed { index, title ->
                    Tab(
                        selected = arpTabIndex.value == index,
                        onClick = MidiControlArpTabSelect(index, arpTabIndex),
                        text = { Text(title) }
                    )
                }
            }
            if (message.isNotEmpty()) Text(message, color = TealMuted, fontSize = 12.sp)
            // Index 0 records, 1 lists patterns, and any other index, here 2, shows key mapping.
            when (arpTabIndex.value) {
                // The recorder receives only the pattern count, not the list.
                0 -> ArpRecordSection(viewModel, patterns.size)
                1 -> ArpPatternListSection(viewModel, patterns)
                else -> ArpKeyMappingSection(viewModel, patterns)
            }
        }
    }
}

/** A row with a label and an action word; a click on the label selects, on the word acts. */
@Composable
private fun MidiRow(
    label: String,
    action: String,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    onSelect: () -> Unit = onClick,
) {
    // The whole row is clickable with onSelect, which enabled does not gate; only the action
    // button honours enabled. clip comes before background so the fill follows the rounded
    // corners, and the border width and colour switch together on selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(DarkSurfaceVariantTeal)
            .border(if (selected) 2.dp else 1.dp, if (selected) Teal80Bright else TealOutline, RoundedCornerShape(8.dp))
            .clickable(onClick = onSelect)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = TealText, fontSize = 13.sp)
        // A disabled button ignores clicks, while the row's own click still fires onSelect.
        TextButton(onClick = onClick, enabled = enabled) { Text(action, fontSize = 12.sp) }
    }
}
