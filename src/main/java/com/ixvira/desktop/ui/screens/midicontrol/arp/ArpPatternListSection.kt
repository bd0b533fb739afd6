/*
 * Renders the saved arpeggiator patterns as a column of cards and hosts three modal dialogs
 * (settings, rename and delete), each shown while its own nullable selection state in
 * ArpPatternListSection is non-null. A card button sets one of these states, and dismissing the
 * dialog sets it back to null. The settings dialog looks up the latest copy of the pattern in
 * viewModel.arpPatterns. It keeps its own local Compose state for instant display and sends each
 * edit to a viewModel update function keyed by the pattern id. Each card parses its stored event
 * JSON once per JSON string, derives a total duration from the events, and uses both for its
 * header text and waveform.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.arp.ArpMidiEvent
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.DarkSurfaceTeal
import com.ixvira.desktop.ui.theme.DarkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.Teal80Bright
import com.ixvira.desktop.ui.theme.TealMuted
import com.ixvira.desktop.ui.theme.TealOutline
import com.ixvira.desktop.ui.theme.TealText
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.updateArpCancelOnRepress
import com.ixvira.desktop.viewmodel.updateArpHoldLoop
import com.ixvira.desktop.viewmodel.updateArpPatternDelay
import com.ixvira.desktop.viewmodel.updateArpPatternTranspose
import com.ixvira.desktop.viewmodel.updateArpResumeOnRepress
import com.ixvira.desktop.viewmodel.updateArpTriggerMode

/**
 * List of saved ARP patterns. Each row can open a settings dialog, a
 * rename dialog or a delete confirmation.
 */
@Composable
fun ArpPatternListSection(
        viewModel: DesktopViewModel,
        patterns: List<ArpPatternEntity>,
        modifier: Modifier = Modifier
) {
  // Holds the entity whose card's settings button was pressed; null means no settings dialog is
  // composed.
  var editingPattern by remember { mutableStateOf<ArpPatternEntity?>(null) }
  // The State object itself is kept, not just the delegate, so it can be passed to
  // RenamePatternConfirm and RenamePatternCancel as a holder they receive directly.
  val renamingPatternState = remember { mutableStateOf<ArpPatternEntity?>(null) }
  var renamingPattern by renamingPatternState
  // Seeded with the pattern's current name each time a card's rename button is pressed, so the
  // field opens pre-filled rather than with the last typed text.
  val renameTextState = remember { mutableStateOf("") }
  var renameText by renameTextState
  // Same selection pattern as rename: a non-null value opens the delete confirmation, and the
  // state holder is handed to both dialog buttons.
  val deletingPatternState = remember { mutableStateOf<ArpPatternEntity?>(null) }
  var deletingPattern by deletingPatternState

  // Collected once for the whole list; each card only does a membership test on the pattern's id,
  // so a pattern is marked live exactly when its id appears here.
  val liveActiveIds by viewModel.liveActivePatternIds.collectAsState()

  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start
  ) {
    // A plain Column with a for loop composes every card at once in list order, with no lazy
    // loading, and the empty case shows a fixed-height placeholder instead.
    if (patterns.isNotEmpty()) {
      for (pattern in patterns) {
        // Compares by id rather than by entity, so a changed copy of the same pattern still counts
        // as live.
        val isActive = pattern.id in liveActiveIds
        ArpPatternCard(
            pattern = pattern,
            isLive = isActive,
            onRename = {
              renamingPattern = pattern
              renameText = pattern.name
            },
            onSettings = { editingPattern = pattern },
            onDelete = { deletingPattern = pattern }
        )
      }
    } else {
      // Placeholder box, 120dp tall, drawn with the same rounded border style as the cards so the
      // empty state occupies similar space.
      Box(
          modifier =
              Modifier.fillMaxWidth()
                  .height(120.dp)
                  .clip(RoundedCornerShape(8.dp))
                  .background(DarkSurfaceVariantTeal)
                  .border(1.dp, TealOutline, RoundedCornerShape(8.dp)),
          contentAlignment = Alignment.Center
      ) {
        Text(
            text = "No patterns yet — record one in the Record tab",
            color = TealMuted.copy(alpha = 0.6f),
            fontSize = 12.sp
        )
      }
    }
  }

  // The dialog callbacks capture p.id, the id of the pattern that was clicked, so every update
  // goes to that row even while the displayed copy is replaced by newer ones.
  editingPattern?.let { p ->
    // Re-read the latest copy from viewModel so live edits propagate.
    val livePatterns by viewModel.arpPatterns.collectAsState()
    // If no pattern in the latest list has that id, for example right after a delete, the stale
    // snapshot p is shown instead of the dialog disappearing.
    val live = livePatterns.find { it.id == p.id } ?: p
    // ArpSettingsDialog seeds its local state with remember and no keys, so after the first
    // composition a newer live copy changes only what is read directly from pattern, such as the
    // title name, and not the toggles.
    ArpSettingsDialog(
        pattern = live,
        onDismiss = { editingPattern = null },
        onUpdateMode = { viewModel.updateArpTriggerMode(p.id, it) },
        onUpdateCancel = { viewModel.updateArpCancelOnRepress(p.id, it) },
        onUpdateResume = { viewModel.updateArpResumeOnRepress(p.id, it) },
        onUpdateHoldLoop = { viewModel.updateArpHoldLoop(p.id, it) },
        // Per-pattern transpose.
        onUpdateTranspose = { viewModel.updateArpPatternTranspose(p.id, it) },
        onUpdateDelay = { repeats, ms, falloff ->
          viewModel.updateArpPatternDelay(p.id, repeats, ms, falloff)
        }
    )
  }

  // onDismissRequest clears only the selection; renameText keeps its value but is overwritten the
  // next time a rename button is pressed.
  renamingPattern?.let { p ->
    AlertDialog(
        onDismissRequest = { renamingPattern = null },
        title = { Text("Rename Pattern") },
        text = {
          OutlinedTextField(
              value = renameText,
              onValueChange = RenameTextChanged(renameTextState),
              singleLine = true,
              modifier = Modifier.showTouchKeyboardOnFocus(),
              colors =
                  OutlinedTextFieldDefaults.colors(
                      focusedTextColor = TealText,
                      unfocusedTextColor = TealText,
                      cursorColor = Teal80Bright,
                      focusedBorderColor = Teal80Bright,
                      unfocusedBorderColor = TealOutline
                  )
          )
        },
        confirmButton = {
          TextButton(onClick = RenamePatternConfirm(viewModel, p, renameTextState, renamingPatternState)) { Text("Rename") }
        },
        dismissButton = { TextButton(onClick = RenamePatternCancel(renamingPatternState)) { Text("Cancel") } },
        containerColor = DarkSurfaceTeal
    )
  }

  // The confirmation text quotes the name of the snapshot taken when the delete button was
  // pressed.
  deletingPattern?.let { p ->
    AlertDialog(
        onDismissRequest = { deletingPattern = null },
        title = { Text("Delete Pattern") },
        text = { Text("Delete \"${p.name}\"? This cannot be undone.", color = TealText) },
        confirmButton = { TextButton(onClick = DeletePatternConfirm(viewModel, p, deletingPatternState)) { Text("Delete") } },
        dismissButton = { TextButton(onClick = DeletePatternCancel(deletingPatternState)) { Text("Cancel") } },
        containerColor = DarkSurfaceTeal
    )
  }
}

// Draws a single ARP pattern card: the name, event count, duration, trigger mode,
// assigned note, live marker, rename, settings and delete buttons, and the waveform
// of the pattern's events.
@Composable
private fun ArpPatternCard(
    pattern: ArpPatternEntity,
    isLive: Boolean,
    onRename: () -> Unit,
    onSettings: () -> Unit,
    onDelete: () -> Unit
) {
    // Keyed on the raw JSON string, so parsing reruns only when the stored events change;
    // parseEvents never throws, and bad JSON just gives zero events.
    val events = remember(pattern.eventsJson) { parseEvents(pattern.eventsJson) }
    // Recomputed only when the parsed list instance changes, which happens only when the JSON key
    // above changes.
    val totalDuration = remember(events) { computeArpDurationMs(events) }
    // Both the mode colour and the mode label come from the raw triggerMode string; the colour is
    // reused as the waveform bar colour below.
    val modeColor = arpModeColor(pattern.triggerMode)
    val modeLabel = arpModeLabel(pattern.triggerMode)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(DarkSurfaceTeal)
            .border(1.dp, TealOutline, RoundedCornerShape(10.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Header row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the name column take all leftover width, which pushes the live
            // marker and the three buttons to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(pattern.name, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TealText)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("${events.size} ev", fontSize = 11.sp, color = TealMuted)
                    Text(formatArpDurationShort(totalDuration), fontSize = 11.sp, color = TealMuted)
                    Text(modeLabel, fontSize = 11.sp, fontWeight = FontWeight.Bold, color = modeColor)
                    // A negative assignedNote means no note is assigned, so the note name is shown
                    // only for values of 0 and above.
                    if (pattern.assignedNote >= 0) {
                        Text(DesktopMidiNote.noteToName(pattern.assignedNote), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Teal80Bright)
                    }
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isLive) {
                    // An 8dp box clipped with a 4dp corner radius is a full circle, giving a green
                    // dot before the buttons while the pattern is live.
                    Box(modifier = Modifier.size(8.dp).clip(RoundedCornerShape(4.dp)).background(Color(0xFF66BB6A)))
                    Spacer(modifier = Modifier.size(6.dp))
                }
                // The three buttons only forward to the callbacks passed in; which dialog opens is
                // decided by ArpPatternListSection.
                IconButton(onClick = onRename, modifier = Modifier.size(32.dp)) {
                    Text("✎", fontSize = 14.sp, color = TealMuted)
                }
                IconButton(onClick = onSettings, modifier = Modifier.size(32.dp)) {
                    Text("⚙", fontSize = 14.sp, color = TealMuted)
                }
                IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) {
                    Text("✕", fontSize = 14.sp, color = TealMuted)
                }
            }
        }

        // Waveform
        ArpPatternWaveform(
            events = events,
            totalDurationMs = totalDuration,
            modifier = Modifier.fillMaxWidth().height(40.dp),
            barColor = modeColor
        )
    }
}

/**
 * Edits trigger mode, re-press behaviour, hold looping, transpose and the MIDI delay for one
 * pattern. Each control passes its State holders, plus the needed callbacks, to a handler object.
 * The Done button and a tap outside both just call onDismiss; there is no separate save step.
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
    val currentModeState = remember { mutableStateOf(pattern.triggerMode.uppercase()) }
    // The mode is uppercased so the string comparisons below against "HOLD", "LOOP" and
    // "PLAY_ONCE" match whatever case is stored; any other value shows an empty description and
    // the non-HOLD controls.
    val currentMode by currentModeState
    val cancelOnRepressState = remember { mutableStateOf(pattern.cancelOnRepress) }
    val cancelOnRepress by cancelOnRepressState
    val resumeOnRepressState = remember { mutableStateOf(pattern.resumeOnRepress) }
    val resumeOnRepress by resumeOnRepressState
    val holdLoopState = remember { mutableStateOf(pattern.holdLoop) }
    val holdLoop by holdLoopState
    val transposeState = remember { mutableStateOf(pattern.transposeSemitones) }
    val transpose by transposeState
    val delayRepeatsState = remember { mutableStateOf(pattern.delayRepeats) }
    val delayRepeats by delayRepeatsState
    // Delay is kept as text so the field can hold partial or empty input while typing; it starts
    // as the stored Long, e.g. 250 becomes "250".
    val delayMsTextState = remember { mutableStateOf(pattern.delayMs.toString()) }
    val delayMsText by delayMsTextState
    val delayFalloffState = remember { mutableStateOf(pattern.delayFalloff) }
    val delayFalloff by delayFalloffState

    // Together with heightIn(max = 520.dp), this scroll state lets the dialog body scroll once all
    // sections, including the delay controls, are taller than that cap.
    val dialogScrollState = rememberScrollState()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done") } },
        title = {
            Text("Settings: ${pattern.name}", color = Teal80Bright, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 520.dp)
                    .fingerVerticalScroll(dialogScrollState),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Trigger mode
                Text("Trigger Mode", color = TealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Choosing HOLD turns the local cancel and resume toggles off.
                ArpTriggerModeSelector(currentMode, ModeSelected(onUpdateMode, currentModeState, cancelOnRepressState, resumeOnRepressState))
                // Recomposes from currentMode, so the help line changes as soon as a mode handler
                // writes the new value into currentModeState.
                Text(
                    when (currentMode) {
                        "HOLD" -> "Hold key to play. Release stops. Press again restarts."
                        "LOOP" -> "Press key to loop pattern continuously."
                        "PLAY_ONCE" -> "Press key to play pattern once start-to-end."
                        else -> ""
                    },
                    color = TealMuted.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                )

                // Hold-specific: loop-while-held toggle
                if (currentMode == "HOLD") {
                    // Shown only in HOLD mode; the hold-loop value stays in holdLoopState while
                    // hidden and reappears unchanged.
                    Row(Modifier.fillMaxWidth().padding(start = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(
                                if (holdLoop) "Loop while held" else "Play once per press",
                                color = TealText, fontSize = 13.sp,
                            )
                            Text(
                                if (holdLoop) "Pattern repeats continuously until you release the key"
                                else "Pattern plays once per press; release stops it mid-flight",
                                color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp,
                            )
                        }
                        // The label and help text above switch with holdLoop, so they always
                        // describe the switch's current position.
                        Switch(checked = holdLoop, onCheckedChange = HoldLoopChanged(onUpdateHoldLoop, holdLoopState), colors = tealSwitchColors())
                    }
                }

                // Cancel on re-press (only for LOOP / PLAY_ONCE)
                if (currentMode != "HOLD") {
                    // Shown for LOOP, PLAY_ONCE and any unrecognised mode string, because the test
                    // is simply "not HOLD".
                    Row(Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Cancel on re-press", color = TealText, fontSize = 13.sp)
                            Text("Press trigger again to stop playback", color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                        }
                        // The handler gets both the cancel and resume callbacks and both states,
                        // so turning cancel off can also affect the resume setting that depends on
                        // it.
                        Switch(
                            checked = cancelOnRepress,
                            onCheckedChange = CancelOnRepressChanged(onUpdateCancel, onUpdateResume, cancelOnRepressState, resumeOnRepressState),
                            colors = tealSwitchColors(),
                        )
                    }

                    // Resume (only when cancel on re-press is on)
                    if (cancelOnRepress) {
                        // Visible only when the mode is not HOLD and cancel on re-press is on; a
                        // resume value set earlier stays in resumeOnRepressState while the row is
                        // hidden.
                        Row(Modifier.fillMaxWidth().padding(start = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("Resume on next press", color = TealText, fontSize = 13.sp)
                                Text("Continue instead of restarting", color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                            }
                            Switch(checked = resumeOnRepress, onCheckedChange = ResumeOnRepressChanged(onUpdateResume, resumeOnRepressState), colors = tealSwitchColors())
                        }
                    }
                }

                // Transpose
                Spacer(Modifier.size(4.dp))
                Text("Transpose", color = TealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Negative values already carry their minus sign from toString, so only
                        // positive ones get an explicit "+": 5 gives "+5 semitones", -3 gives "-3
                        // semitones", and 0 gives "±0 semitones".
                        val label = if (transpose == 0) "\u00B10 semitones"
                            else if (transpose > 0) "+$transpose semitones"
                            else "$transpose semitones"
                        Text(
                            label,
                            color = TealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        )
                        Text("Shifts every note by the given semitones at playback", color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                    }
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Each click reports the new transpose at once, within -24..24.
                        IconButton(onClick = TransposeDown(onUpdateTranspose, transposeState), modifier = Modifier.size(32.dp)) {
                            Text("-", color = TealText, fontSize = 16.sp)
                        }
                        // The bare number between the buttons repeats the label's value without
                        // the sign or unit.
                        Text(transpose.toString(), color = TealText, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 10.dp))
                        IconButton(onClick = TransposeUp(onUpdateTranspose, transposeState), modifier = Modifier.size(32.dp)) {
                            Text("+", color = TealText, fontSize = 16.sp)
                        }
                    }
                }

                // Delay effect — MIDI
                Spacer(Modifier.size(4.dp))
                Text("Delay effect (MIDI)", color = TealMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Only a note is shown outside PLAY_ONCE; the delay controls below stay editable,
                // and their values are still sent through onUpdateDelay.
                if (currentMode != "PLAY_ONCE") {
                    Text(
                        "Only applied on PLAY_ONCE. Ignored for LOOP / HOLD.",
                        color = TealMuted.copy(alpha = 0.7f), fontSize = 10.sp,
                    )
                }

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // A repeat count of 0 is shown as "Repeats: Off", and it also hides the
                        // delay time and falloff controls below.
                        Text(
                            if (delayRepeats == 0) "Repeats: Off" else "Repeats: $delayRepeats",
                            color = TealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        )
                        Text("Number of velocity-falling echoes per note (0 = off)", color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                    }
                    // Both repeat buttons receive the time text and falloff states as well, so a
                    // handler has all three delay values needed for the single onUpdateDelay call.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Repeats stay in 0..8, and 0 means off.
                        IconButton(onClick = DelayRepeatsDown(onUpdateDelay, delayRepeatsState, delayMsTextState, delayFalloffState), modifier = Modifier.size(32.dp)) {
                            Text("-", color = TealText, fontSize = 16.sp)
                        }
                        Text(delayRepeats.toString(), color = TealText, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 10.dp))
                        IconButton(onClick = DelayRepeatsUp(onUpdateDelay, delayRepeatsState, delayMsTextState, delayFalloffState), modifier = Modifier.size(32.dp)) {
                            Text("+", color = TealText, fontSize = 16.sp)
                        }
                    }
                }

                // The time field and falloff slider are hidden, not reset, when repeats drop to 0,
                // so their values come back if repeats are raised again.
                if (delayRepeats > 0) {
                    // Up to four digits are kept; the callback gets the delay within 50..2000 ms.
                    OutlinedTextField(
                        value = delayMsText, onValueChange = DelayMsInputHandler(onUpdateDelay, delayMsTextState, delayRepeatsState, delayFalloffState),
                        modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(), label = { Text("Delay (ms)", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = TealText, unfocusedTextColor = TealText, cursorColor = Teal80Bright, focusedBorderColor = Teal80Bright, unfocusedBorderColor = TealOutline),
                    )
                    // Formats with two decimals using the default locale, e.g. a falloff of 0.5
                    // shows as "×0.50".
                    Text(
                        "Velocity falloff: \u00D7${"%.2f".format(delayFalloff)}",
                        color = TealText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    )
                    // Steps = 16 splits 0.10..0.95 into 17 equal gaps of 0.05, giving 18 positions
                    // (0.10, 0.15 … 0.95). The snap handler receives only the falloff state and no
                    // callback, so dragging changes local state alone. onUpdateDelay is reachable
                    // only through the commit handler when the drag ends.
                    Slider(
                        value = delayFalloff,
                        onValueChange = DelayFalloffSnapHandler(delayFalloffState),
                        onValueChangeFinished = DelayCommitHandler(onUpdateDelay, delayRepeatsState, delayMsTextState, delayFalloffState),
                        valueRange = 0.10f..0.95f, steps = 16,
                        colors = SliderDefaults.colors(thumbColor = Teal80Bright, activeTrackColor = Teal80Bright, inactiveTrackColor = TealOutline),
                    )
                    // Worked example: with falloff 0.5 and an original velocity of 100, echo 1 is
                    // 50, echo 2 is 25 and echo 3 is 12.5.
                    Text("Echo N velocity = original \u00D7 falloff^N (dropped below 1)", color = TealMuted.copy(alpha = 0.6f), fontSize = 10.sp)
                }
            }
        },
        containerColor = DarkSurfaceTeal,
    )
}

// ─── Compose colors ───────────────────────────────────────────────────────────

@Composable
private fun tealSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor    = Color(0xFFE0F7FA),
    checkedTrackColor    = Teal80Bright.copy(alpha = 0.45f),
    checkedBorderColor   = Teal80Bright,
    uncheckedThumbColor  = TealMuted,
    uncheckedTrackColor  = DarkSurfaceVariantTeal,
    uncheckedBorderColor = TealOutline
)

// ─── JSON helper ──────────────────────────────────────────────────────────────

/** Parses a JSON event list; blank or malformed input yields an empty list. */
private fun parseEvents(json: String): List<ArpMidiEvent> {
    // A blank string, such as one that is empty or only whitespace, returns early without calling
    // the parser.
    if (json.isBlank()) return emptyList()
    return try {
        // The elvis operator covers a parser that returns null instead of throwing, for example
        // when the JSON text is the literal null.
        EventListGsonFactory().fromJson(json, EventListType()) ?: emptyList()
    } catch (_: Exception) {
        // Any Exception, including malformed JSON, is swallowed here, so the card shows 0 events
        // and an empty waveform instead of crashing composition.
        emptyList()
    }
}
