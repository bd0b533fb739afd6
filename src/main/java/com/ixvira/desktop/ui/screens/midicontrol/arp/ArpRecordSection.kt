/*
 * Builds the arpeggio recording panel, which starts and stops a recording through DesktopViewModel
 * and then lets the user name, save or discard the result. The view model's state flows drive
 * everything: recording state, elapsed time, live notes, and the last captured events with their
 * duration. The screen has three modes. While recording, it shows a red stop button, a timer and
 * the incoming notes. When a finished recording with events is waiting, it shows a preview, a name
 * field, a trim switch and Discard and Save buttons. Otherwise, only the record button appears.
 * The name and trim choice live only in this composable and are cleared when nothing is pending.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.arp.ArpEventType
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.DarkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.Teal80Bright
import com.ixvira.desktop.ui.theme.TealDark
import com.ixvira.desktop.ui.theme.TealMuted
import com.ixvira.desktop.ui.theme.TealOutline
import com.ixvira.desktop.ui.theme.TealText
import com.ixvira.desktop.viewmodel.ArpRecordingState
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Renders the record control and its follow-up actions. The patternCount argument limits new
 * recordings to four patterns.
 */
@Composable
fun ArpRecordSection(
    viewModel: DesktopViewModel,
    patternCount: Int,
    modifier: Modifier = Modifier
) {
    // Each collectAsState subscribes to a view model flow, and every emission triggers
    // recomposition. This is how the timer and note list update live.
    val recordingState by viewModel.arpRecordingState.collectAsState()
    val durationMs by viewModel.arpRecordingDurationMs.collectAsState()
    val liveNotes by viewModel.arpLiveNotes.collectAsState()
    val lastEvents by viewModel.arpLastRecordingEvents.collectAsState()
    val lastDuration by viewModel.arpLastRecordingDurationMs.collectAsState()

    // Only RECORDING counts as active, and every other ArpRecordingState value is treated as idle.
    val isRecording = recordingState == ArpRecordingState.RECORDING
    // A leftover recording is hidden while a new one runs, so the review controls never show at
    // the same time as the live view.
    val hasRecording = lastEvents.isNotEmpty() && !isRecording

    // These values survive recomposition but not removal of the section from composition. They are
    // not sent anywhere until Save is pressed.
    var patternName by remember { mutableStateOf("") }
    var trimStart by remember { mutableStateOf(false) }

    // Reset the name and trim option once no recording is pending
    LaunchedEffect(lastEvents.isEmpty(), hasRecording) {
        // The effect restarts whenever either key changes, including on first composition. It
        // clears only when neither a recording is running nor one is pending, so a typed name
        // survives until the events are gone.
        if (!hasRecording && !isRecording) { patternName = ""; trimStart = false }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // ── Record button ──────────────────────────────────────────────────
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Fades the button fill between red and teal when recording starts or stops, rather
            // than switching instantly.
            val btnColor by animateColorAsState(
                if (isRecording) Color(0xFFE53935) else TealDark,
                label = "arpRecBtn"
            )
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .clip(CircleShape)
                    .background(btnColor)
                    .border(2.dp, if (isRecording) Color(0xFFB71C1C) else Teal80Bright, CircleShape)
                    .clickable(enabled = patternCount < 4 || isRecording || hasRecording) {
                        // One tap target toggles between the two actions. Tapping with a pending
                        // recording also calls startArpRecording.
                        if (isRecording) viewModel.stopArpRecording()
                        else viewModel.startArpRecording()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    if (isRecording) Icons.Default.Stop else Icons.Default.FiberManualRecord,
                    null,
                    modifier = Modifier.size(36.dp),
                    tint = Color.White
                )
            }
        }

        // This condition is exactly the case in which the record button above is disabled. It
        // explains to the user why nothing happens.
        if (patternCount >= 4 && !isRecording && !hasRecording) {
            Text("Max 4 patterns for this patch — delete one to record more",
                modifier = Modifier.fillMaxWidth(), color = Color(0xFFE57373),
                fontSize = 11.sp, textAlign = TextAlign.Center)
        }

        // ── Duration display ───────────────────────────────────────────────
        if (isRecording) {
            // Shown only while recording. durationMs comes from the view model, so the display
            // advances with each emission of that flow.
            Text(
                formatArpDuration(durationMs),
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFE53935),
                fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
            )
        }

        // ── Live notes display ─────────────────────────────────────────────
        if (isRecording) {
            Text("Incoming notes", color = TealMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(DarkSurfaceVariantTeal)
                    .border(1.dp, TealOutline, RoundedCornerShape(8.dp))
                    .padding(8.dp)
            ) {
                // An empty list shows the prompt, so the box never appears blank at the start of a
                // recording.
                if (liveNotes.isEmpty()) {
                    Text("Play your keyboard…", modifier = Modifier.align(Alignment.Center),
                        color = TealMuted.copy(alpha = 0.5f), fontSize = 12.sp)
                } else {
                    // Keeps at most the last 20 events and shows them newest first. For example,
                    // with 25 events, events 6 to 25 are kept and event 25 is at the top.
                    val recent = liveNotes.takeLast(20).reversed()
                    Column(
                        modifier = Modifier.fillMaxSize().fingerVerticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(1.dp)
                    ) {
                        for (ev in recent) {
                            Row(modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically) {
                                // The when has no else branch, so adding an ArpEventType value
                                // will require a new branch here and in the colour choice below.
                                val label = when (ev.type) {
                                    ArpEventType.NOTE_ON -> "ON ${DesktopMidiNote.noteToName(ev.note)}"
                                    ArpEventType.NOTE_OFF -> "OFF ${DesktopMidiNote.noteToName(ev.note)}"
                                }
                                val color = when (ev.type) {
                                    ArpEventType.NOTE_ON -> Teal80Bright
                                    ArpEventType.NOTE_OFF -> TealMuted
                                }
                                Text(label, color = color, fontSize = 11.sp)
                                // Only NOTE_ON rows get a velocity bar.
                                val vel = ev.velocity
                                if (ev.type == ArpEventType.NOTE_ON) {
                                    // The bar width and opacity both scale with velocity. At 127
                                    // the bar is 50.8dp wide and fully opaque. At 64 it is 25.6dp
                                    // wide and about half opaque.
                                    Box(modifier = Modifier
                                        .width((vel * 0.4f).dp)
                                        .height(8.dp)
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(Teal80Bright.copy(alpha = vel / 127f))
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // ── Waveform preview ───────────────────────────────────────────────
        if (hasRecording) {
            Text("Preview", color = TealMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // Draws the captured events over the stored duration of the last recording, not the
            // live timer value.
            ArpPatternWaveform(
                lastEvents,
                lastDuration,
                Modifier.fillMaxWidth().height(60.dp)
            )
            // The size counts every event, so a note that was both pressed and released counts
            // twice.
            Text("${lastEvents.size} events · ${formatArpDuration(lastDuration)}",
                color = TealMuted, fontSize = 11.sp)

            // The same colour set applies to the focused and unfocused states, so only the border
            // and cursor change on focus.
            val rowColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = TealText, unfocusedTextColor = TealText,
                cursorColor = Teal80Bright, focusedBorderColor = Teal80Bright, unfocusedBorderColor = TealOutline
            )
            // Edits only local state. The name reaches the view model only through the Save
            // button.
            OutlinedTextField(
                value = patternName, onValueChange = { patternName = it },
                modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                placeholder = { Text("Pattern name", color = TealMuted) },
                singleLine = true, colors = rowColors
            )

            // ── Trim start toggle ──────────────────────────────────────────
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the label column take the remaining width, so the switch stays
                // at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Trim start", color = TealText, fontSize = 13.sp)
                    // Reads the delta time of the first recorded event. The zero fallback applies
                    // only to an empty list, and that cannot happen here because hasRecording
                    // requires events.
                    val firstOn = lastEvents.firstOrNull()?.deltaTimeMs ?: 0L
                    Text("First note delay: ${firstOn}ms", color = TealMuted.copy(alpha=0.6f),
                        fontSize = 10.sp)
                }
                // The switch only flips local state. The trim flag is read when Save is pressed.
                Switch(checked = trimStart, onCheckedChange = { trimStart = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color(0xFFE0F7FA), checkedTrackColor = Teal80Bright.copy(0.4f),
                        checkedBorderColor = Teal80Bright
                    )
                )
            }

            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Discard takes no local arguments. Clearing the name and trim choice happens
                // through the reset effect once the view model empties lastEvents.
                ArpActionButton("Discard",
                    { Icon(Icons.Default.Delete, null, tint = Color(0xFFE57373), modifier = Modifier.size(16.dp)) },
                    { viewModel.discardArpRecording() }, Modifier.weight(1f), destructive = true)
                // Passes the current name and trim flag at the moment of the tap. A blank name is
                // passed as is, because nothing here checks it.
                ArpActionButton("Save",
                    { Icon(Icons.Default.Save, null, tint = Color.White, modifier = Modifier.size(16.dp)) },
                    { viewModel.saveArpPattern(patternName, trimStart) }, Modifier.weight(1f))
            }
        }
    }
}

/**
 * A rounded, clickable box holding an icon and a label. The destructive flag swaps the teal
 * styling for dark red.
 */
@Composable
private fun ArpActionButton(
    text: String, icon: @Composable () -> Unit, onClick: () -> Unit,
    modifier: Modifier = Modifier, destructive: Boolean = false
) {
    val bg = if (destructive) Color(0xFF3A1A1A) else TealDark
    val border = if (destructive) Color(0xFF4A1A1A) else Teal80Bright
    val textColor = if (destructive) Color(0xFFE57373) else Color.White
    // clip comes before clickable in the modifier chain, so the press ripple is cut to the rounded
    // shape rather than filling the full rectangle.
    Box(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The icon slot is drawn as given, with no tint or size of its own. Callers set those,
            // as the Discard and Save icons above do.
            icon()
            Text(text, color = textColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
