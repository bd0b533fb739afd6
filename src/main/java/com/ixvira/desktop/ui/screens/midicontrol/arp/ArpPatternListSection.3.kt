package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.darkSurfaceTeal
import com.ixvira.desktop.ui.theme.teal80Bright
import com.ixvira.desktop.ui.theme.tealMuted
import com.ixvira.desktop.ui.theme.tealOutline
import com.ixvira.desktop.ui.theme.tealText

/**
 * Dialog state is seeded from pattern once, on first composition, because remember has no key. A
 * different pattern passed while the dialog stays open does not reset these values.
 */
@Composable
private fun ArpSettingsDialog(
    pattern: ArpPatternEntity,
    onDismiss: () -> Unit,
    onUpdateMode: (String) -> Unit,
    onUpdateCancel: (Boolean) -> Unit,
    onUpdateResume: (Boolean) -> Unit,
    onUpdateHoldLoop: (Boolean) -> Unit,
    onUpdateTranspose: (Int) -> Unit,
    onUpdateDelay: (repeats: Int, delayMs: Long, falloff: Float) -> Unit,
) {
    // Local UI state seeded from the pattern; every edit is also pushed through the callbacks
    var currentMode by remember { mutableStateOf(pattern.triggerMode.uppercase()) }
    // Mode is held uppercased, so the "HOLD", "LOOP" and "PLAY_ONCE" checks below match whatever
    // case the stored trigger mode uses.
    var cancelOnRepress by remember { mutableStateOf(pattern.cancelOnRepress) }
    var resumeOnRepress by remember { mutableStateOf(pattern.resumeOnRepress) }
    var holdLoop by remember { mutableStateOf(pattern.holdLoop) }
    var transpose by remember { mutableStateOf(pattern.transposeSemitones) }
    var delayRepeats by remember { mutableStateOf(pattern.delayRepeats) }
    // The delay is held as raw text so partial or non-numeric input can be shown. It is parsed at
    // each use, never stored back as a number.
    var delayMsText by remember { mutableStateOf(pattern.delayMs.toString()) }
    var delayFalloff by remember { mutableStateOf(pattern.delayFalloff) }

    // The scroll state is created outside AlertDialog, so the scroll position survives
    // recompositions of the text slot. Content scrolls once it reaches the 520 dp cap.
    val dialogScrollState = rememberScrollState()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done") } },
        title = {
            Text("Settings: ${pattern.name}", color = teal80Bright, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 520.dp)
                    .fingerVerticalScroll(dialogScrollState),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Trigger mode
                Text("Trigger Mode", color = tealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Leaving HOLD resets the local toggles to cancel on and resume off. This keeps
                // the rule that resume can only be on while cancel is on.
                ArpTriggerModeSelector(currentMode, onModeChange@{ m ->
                    currentMode = m; onUpdateMode(m)
                    if (m != "HOLD") {
                        if (!cancelOnRepress) {
                            cancelOnRepress = true
                        }
                        if (resumeOnRepress) {
                            resumeOnRepress = false
                        }
                    }
                })
                // Any mode other than the three known ones shows an empty hint.
                Text(
                    when (currentMode) {
                        "HOLD" -> "Hold key to play. Release stops. Press again restarts."
                        "LOOP" -> "Press key to loop pattern continuously."
                        "PLAY_ONCE" -> "Press key to play pattern once start-to-end."
                        else -> ""
                    },
                    color = tealMuted.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                )

                // Hold-specific: loop-while-held toggle
                if (currentMode == "HOLD") {
                    Row(Modifier.fillMaxWidth().padding(start = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(
                                if (holdLoop) "Loop while held" else "Play once per press",
                                color = tealText, fontSize = 13.sp,
                            )
                            Text(
                                if (holdLoop) "Pattern repeats continuously until you release the key"
                                else "Pattern plays once per press; release stops it mid-flight",
                                color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp,
                            )
                        }
                        Switch(checked = holdLoop, onCheckedChange = onHoldLoopChange@{ v ->
                            holdLoop = v; onUpdateHoldLoop(v)
                        }, colors = tealSwitchColors())
                    }
                }

                // Cancel on re-press (only for LOOP / PLAY_ONCE)
                if (currentMode != "HOLD") {
                    Row(Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Cancel on re-press", color = tealText, fontSize = 13.sp)
                            Text("Press trigger again to stop playback", color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                        }
                        Switch(checked = cancelOnRepress, onCheckedChange = onCancelChange@{ v ->
                            cancelOnRepress = v; onUpdateCancel(v)
                            // Switching cancel off also clears resume and reports it, so the
                            // stored pattern never has resume on without cancel.
                            if (!v && resumeOnRepress) { resumeOnRepress = false; onUpdateResume(false) }
                        }, colors = tealSwitchColors())
                    }

                    // Resume (only when cancel on re-press is on)
                    if (cancelOnRepress) {
                        // Shown only while cancel on re-press is on, which enforces the
                        // resume-requires-cancel rule in the UI.
                        Row(Modifier.fillMaxWidth().padding(start = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("Resume on next press", color = tealText, fontSize = 13.sp)
                                Text("Continue instead of restarting", color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                            }
                            Switch(checked = resumeOnRepress, onCheckedChange = onResumeChange@{ v ->
                                resumeOnRepress = v; onUpdateResume(v)
                            }, colors = tealSwitchColors())
                        }
                    }
                }

                // Transpose
                Spacer(Modifier.size(4.dp))
                Text("Transpose", color = tealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Zero gets a ± sign and positive values get an explicit plus. Negative
                        // values already carry their minus, so 3 shows "+3 semitones" and -2 shows
                        // "-2 semitones".
                        val label = if (transpose == 0) "\u00B10 semitones"
                            else if (transpose > 0) "+$transpose semitones"
                            else "$transpose semitones"
                        Text(
                            label,
                            color = tealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        )
                        Text("Shifts every note by the given semitones at playback", color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                    }
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Each click reports the new transpose at once. This dialog sets no range
                        // on it.
                        IconButton(onClick = transposeDownOnClick@{
                            val v = transpose - 1
                            transpose = v; onUpdateTranspose(v)
                        }, modifier = Modifier.size(32.dp)) {
                            Text("-", color = tealText, fontSize = 16.sp)
                        }
                        Text(transpose.toString(), color = tealText, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 10.dp))
                        IconButton(onClick = transposeUpOnClick@{
                            val v = transpose + 1
                            transpose = v; onUpdateTranspose(v)
                        }, modifier = Modifier.size(32.dp)) {
                            Text("+", color = tealText, fontSize = 16.sp)
                        }
                    }
                }

                // Delay effect — MIDI
                Spacer(Modifier.size(4.dp))
                Text("Delay effect (MIDI)", color = tealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // The note appears for LOOP and HOLD, but the delay controls below stay editable
                // in every mode.
                if (currentMode != "PLAY_ONCE") {
                    Text(
                        "Only applied on PLAY_ONCE. Ignored for LOOP / HOLD.",
                        color = tealMuted.copy(alpha = 0.7f), fontSize = 10.sp,
                    )
                }

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            if (delayRepeats == 0) "Repeats: Off" else "Repeats: $delayRepeats",
                            color = tealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        )
                        Text("Number of velocity-falling echoes per note (0 = off)", color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                    }
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = delayRepeatsDnOnClick@{
                            // Repeats never go below 0, and 0 means off. If the ms text does not
                            // parse, as when empty or non-numeric, 250 ms is sent instead.
                            val v = (delayRepeats - 1).coerceAtLeast(0)
                            delayRepeats = v; onUpdateDelay(v, delayMsText.toLongOrNull() ?: 250L, delayFalloff)
                        }, modifier = Modifier.size(32.dp)) {
                            Text("-", color = tealText, fontSize = 16.sp)
                        }
                        Text(delayRepeats.toString(), color = tealText, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 10.dp))
                        IconButton(onClick = delayRepeatsUpOnClick@{
                            val v = delayRepeats + 1
                            delayRepeats = v; onUpdateDelay(v, delayMsText.toLongOrNull() ?: 250L, delayFalloff)
                        }, modifier = Modifier.size(32.dp)) {
                            Text("+", color = tealText, fontSize = 16.sp)
                        }
                    }
                }

                // The ms field and falloff slider are shown only while repeats are above 0. Their
                // values are kept while hidden and sent again with the next repeats change.
                if (delayRepeats > 0) {
                    // The text is always stored. The callback fires only when the text parses as a
                    // Long, so "" or "12a" updates nothing until it becomes a number again.
                    OutlinedTextField(
                        value = delayMsText, onValueChange = delayMsOnChange@{ v -> delayMsText = v; onUpdateDelay(delayRepeats, v.toLongOrNull() ?: return@delayMsOnChange, delayFalloff) },
                        modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(), label = { Text("Delay (ms)", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = tealText, unfocusedTextColor = tealText, cursorColor = teal80Bright, focusedBorderColor = teal80Bright, unfocusedBorderColor = tealOutline),
                    )
                    // Shown to two decimals, so 0.55 reads "×0.55".
                    Text(
                        "Velocity falloff: \u00D7${"%.2f".format(delayFalloff)}",
                        color = tealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    )
                    // Dragging updates only local state. The falloff is reported once, when the
                    // drag ends, rather than on every move. With 16 steps across 0.10–0.95 the
                    // stops are 0.05 apart: 0.10, 0.15, … 0.95.
                    Slider(
                        value = delayFalloff,
                        onValueChange = delayFalloffOnChange@{ v -> delayFalloff = v },
                        onValueChangeFinished = delayFalloffOnChangeFinished@{ onUpdateDelay(delayRepeats, delayMsText.toLongOrNull() ?: 250L, delayFalloff) },
                        valueRange = 0.10f..0.95f, steps = 16,
                        colors = SliderDefaults.colors(thumbColor = teal80Bright, activeTrackColor = teal80Bright, inactiveTrackColor = tealOutline),
                    )
                    // For example, with original velocity 100 and falloff 0.5, echo 1 is 50, echo
                    // 2 is 25 and echo 3 is 12.5.
                    Text("Echo N velocity = original \u00D7 falloff^N (dropped below 1)", color = tealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                }
            }
        },
        containerColor = darkSurfaceTeal,
    )
}
