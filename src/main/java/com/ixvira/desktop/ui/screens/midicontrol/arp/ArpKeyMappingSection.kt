/*
 * Renders the arpeggiator key-mapping panel: a keyboard where tapping a key opens a pattern picker
 * and long-pressing it opens the list of patterns stacked on that key, plus a sorted summary of
 * every assigned pattern. Two nullable note states drive the overlays: a non-null pickingForNote
 * shows the AlertDialog, and a non-null viewingStackForNote shows the ModalBottomSheet. Everything
 * displayed is derived from the patterns list on each recomposition, and a pattern counts as
 * assigned when its assignedNote is zero or more. Changes leave this panel only through the
 * handlers built by ArpAssignTriggerKey, ArpClearTriggerKey and ArpPickingReset, and AssignmentRow
 * draws each summary line.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.theme.DarkSurfaceTeal
import com.ixvira.desktop.ui.theme.DarkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.Teal80Bright
import com.ixvira.desktop.ui.theme.TealMuted
import com.ixvira.desktop.ui.theme.TealOutline
import com.ixvira.desktop.ui.theme.TealText
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Draws the keyboard and the summary inline, then the picker dialog and the stack sheet, which
 * appear only while their note state is set. Each pattern holds a single assignedNote, so a
 * pattern sits on at most one key, while a key can hold several patterns.
 */
@Composable
fun ArpKeyMappingSection(
    viewModel: DesktopViewModel,
    patterns: List<ArpPatternEntity>,
    modifier: Modifier = Modifier,
) {
    // Kept as the state object, not only as a delegate, because ArpPickingReset and
    // ArpAssignTriggerKey receive it and can clear it from their handlers. Reads and writes
    // through pickingForNote go to this same state.
    val pickingForNoteState = remember { mutableStateOf<Int?>(null) }
    var pickingForNote by pickingForNoteState
    // Note whose stack sheet is open, or null when the sheet is closed; only the sheet's dismiss
    // callback sets it back to null.
    var viewingStackForNote by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            "Tap a key to assign a pattern. Long-press to view/remove the stack.",
            fontSize = 11.sp, color = TealMuted.copy(alpha = 0.7f),
        )
        // A tap stores the note to open the picker, and a long press stores it to open the stack
        // sheet. The two states are independent of each other.
        ArpKeyboardVisualizer(
            patterns = patterns,
            null,
            onKeyTap = { note -> pickingForNote = note },
            onKeyLongPress = { note -> viewingStackForNote = note },
            modifier = Modifier.fillMaxWidth(),
        )
        // A negative assignedNote means unassigned. Example: notes 60, -1 and 64 give a count of
        // 2.
        val count = patterns.count { it.assignedNote >= 0 }
        Text(
            "Assigned Patterns ($count)",
            fontSize = 12.sp, color = TealMuted, fontWeight = FontWeight.Bold,
        )
        // Uses the same filter as the count, ordered by note, so 64, 60 and -1 list as 60 then 64.
        // Patterns that share a note keep their input order because sortedBy is stable.
        val assigned = patterns.filter { it.assignedNote >= 0 }.sortedBy { it.assignedNote }
        if (assigned.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Each row's close button uses the handler that ArpClearTriggerKey builds for that
                // pattern.
                assigned.forEach { p ->
                    AssignmentRow(
                        noteName = DesktopMidiNote.noteToName(p.assignedNote),
                        patternName = p.name,
                        modeLabel = arpModeLabel(p.triggerMode),
                        modeColor = arpModeColor(p.triggerMode),
                        onUnassign = ArpClearTriggerKey(viewModel, p),
                    )
                }
            }
        } else {
            // Fixed 60dp placeholder shown when no pattern has a key, drawn with the same surface
            // and outline as the rows.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(DarkSurfaceVariantTeal)
                    .border(1.dp, TealOutline, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "No keys assigned",
                    fontSize = 12.sp, color = TealMuted.copy(alpha = 0.5f),
                )
            }
        }
    }

    // Pick a pattern to assign to a tapped key
    pickingForNote?.let { note ->
        AlertDialog(
            onDismissRequest = ArpPickingReset(pickingForNoteState),
            title = {
                Text(
                    "Assign to ${DesktopMidiNote.noteToName(note)}",
                    color = Teal80Bright, fontWeight = FontWeight.Bold,
                )
            },
            text = {
                if (patterns.isEmpty()) {
                    // Shown when the list is empty; with no rows to click, Cancel or dismissing
                    // the dialog are the only ways out.
                    Text(
                        "No patterns available for this patch — record one first.",
                        fontSize = 12.sp, color = TealMuted,
                    )
                } else {
                    // Caps the picker list at 280dp tall.
                    Column(
                        modifier = Modifier.heightIn(max = 280.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Lists every pattern, including ones already placed on another key.
                        patterns.forEach { p ->
                            val isAssignedHere = p.assignedNote == note
                            // Clicking is disabled for a pattern already on this note, so picking
                            // it again does nothing. Any other pattern uses the handler from
                            // ArpAssignTriggerKey, which also receives the picking state. The
                            // brighter border marks the pattern already on this key.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (isAssignedHere) DarkSurfaceVariantTeal else DarkSurfaceVariantTeal,
                                    )
                                    .border(
                                        1.dp,
                                        if (isAssignedHere) Teal80Bright else TealOutline,
                                        RoundedCornerShape(8.dp),
                                    )
                                    .clickable(enabled = !isAssignedHere, onClick = ArpAssignTriggerKey(viewModel, p, note, pickingForNoteState))
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The weight lets the name column take the leftover width, so
                                    // the status label stays at the right edge.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            p.name,
                                            fontSize = 13.sp,
                                            color = TealText,
                                            fontWeight = FontWeight.Bold,
                                        )
                                        Text(
                                            arpModeLabel(p.triggerMode),
                                            fontSize = 11.sp,
                                            color = arpModeColor(p.triggerMode),
                                        )
                                    }
                                    // Status label: "Assigned" for this key, "On <note>" for a
                                    // pattern held by another key, and nothing for unassigned
                                    // patterns.
                                    if (isAssignedHere) {
                                        Text(
                                            "Assigned",
                                            fontSize = 11.sp, color = Teal80Bright, fontWeight = FontWeight.Bold,
                                        )
                                    } else if (p.assignedNote >= 0) {
                                        Text(
                                            "On ${DesktopMidiNote.noteToName(p.assignedNote)}",
                                            fontSize = 10.sp, color = TealMuted,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = ArpPickingReset(pickingForNoteState)) { Text("Cancel") }
            },
            containerColor = DarkSurfaceTeal,
        )
    }

    // View (and unassign) the stack on a key
    viewingStackForNote?.let { note ->
        val stack = patterns.filter { it.assignedNote == note }
        // stack is filtered again from patterns on every recomposition, so the header count and
        // the rows follow whatever list the caller passes after a removal.
        ModalBottomSheet(
            onDismissRequest = { viewingStackForNote = null },
            containerColor = DarkSurfaceTeal,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Pluralizes on size: 1 gives "1 pattern", while 0 or 2 give "patterns".
                Text(
                    "Key ${DesktopMidiNote.noteToName(note)} — ${stack.size} pattern${if (stack.size != 1) "s" else ""}",
                    fontSize = 14.sp, color = Teal80Bright, fontWeight = FontWeight.Bold,
                )
                // A key with nothing assigned can still be long-pressed, so the empty case gets
                // its own message.
                if (stack.isEmpty()) {
                    Text("No patterns assigned to this key", fontSize = 12.sp, color = TealMuted)
                } else {
                    stack.forEach { p ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(DarkSurfaceVariantTeal)
                                .border(1.dp, TealOutline, RoundedCornerShape(8.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(p.name, fontSize = 13.sp, color = TealText, fontWeight = FontWeight.Bold)
                                Text(
                                    arpModeLabel(p.triggerMode),
                                    fontSize = 11.sp, color = arpModeColor(p.triggerMode),
                                )
                            }
                            // Uses the same ArpClearTriggerKey handler as the summary row. It does
                            // not clear viewingStackForNote, so the sheet stays open after a
                            // click.
                            IconButton(
                                onClick = ArpClearTriggerKey(viewModel, p),
                                modifier = Modifier.size(32.dp),
                            ) {
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = "Remove from this stack",
                                    tint = TealMuted,
                                    modifier = Modifier.size(16.dp),
                                )
                            }
                        }
                    }
                }
                // Adds trailing space below the last row inside the sheet.
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Draws one summary line: the note name, the pattern name, the mode label in its mode colour, and
 * a close button that calls onUnassign.
 */
@Composable
private fun AssignmentRow(
    noteName: String,
    patternName: String,
    modeLabel: String,
    modeColor: androidx.compose.ui.graphics.Color,
    onUnassign: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(DarkSurfaceVariantTeal)
            .border(1.dp, TealOutline, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 46dp width keeps pattern names aligned across rows, whatever the length of the
        // note name.
        Text(
            noteName,
            modifier = Modifier.width(46.dp),
            fontSize = 13.sp, color = Teal80Bright, fontWeight = FontWeight.Bold,
        )
        // The weight gives the pattern name all the width left after the note name, the mode label
        // and the 30dp button.
        Text(
            patternName,
            modifier = Modifier.weight(1f),
            fontSize = 13.sp, color = TealText,
        )
        Text(
            modeLabel,
            fontSize = 11.sp, color = modeColor, fontWeight = FontWeight.Bold,
        )
        IconButton(onClick = onUnassign, modifier = Modifier.size(30.dp)) {
            Icon(
                Icons.Default.Close,
                contentDescription = "Unassign",
                tint = TealMuted,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
