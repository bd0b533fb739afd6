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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.theme.darkSurfaceTeal
import com.ixvira.desktop.ui.theme.teal80Bright
import com.ixvira.desktop.ui.theme.tealMuted
import com.ixvira.desktop.ui.theme.tealOutline
import com.ixvira.desktop.ui.theme.tealText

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
    // Keyed on the raw JSON string, so the events are parsed again only when the stored text
    // changes, not on every recomposition.
    val events = remember(pattern.eventsJson) { parseEvents(pattern.eventsJson) }
    // Keyed on the parsed list, so the duration is recomputed only after a new parse; the header
    // text and the waveform both use this one value.
    val totalDuration = remember(events) { computeArpDurationMs(events) }
    // The same color tints the mode label and the waveform, so both always match the trigger mode.
    val modeColor = arpModeColor(pattern.triggerMode)
    val modeLabel = arpModeLabel(pattern.triggerMode)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(darkSurfaceTeal)
            .border(1.dp, tealOutline, RoundedCornerShape(10.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Header row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column only the width left after the button row, so long
            // names cannot push the buttons out.
            Column(modifier = Modifier.weight(1f)) {
                Text(pattern.name, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = tealText)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("${events.size} ev", fontSize = 11.sp, color = tealMuted)
                    Text(formatArpDurationShort(totalDuration), fontSize = 11.sp, color = tealMuted)
                    Text(modeLabel, fontSize = 11.sp, fontWeight = FontWeight.Bold, color = modeColor)
                    // A negative assignedNote means no note is assigned, and the note label is
                    // left out.
                    if (pattern.assignedNote >= 0) {
                        Text(DesktopMidiNote.noteToName(pattern.assignedNote), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = teal80Bright)
                    }
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isLive) {
                    // An 8dp box with 4dp corners draws a round dot; it and its spacer appear only
                    // while the pattern is live.
                    Box(modifier = Modifier.size(8.dp).clip(RoundedCornerShape(4.dp)).background(Color(0xFF66BB6A)))
                    Spacer(modifier = Modifier.size(6.dp))
                }
                IconButton(onClick = onRename, modifier = Modifier.size(32.dp)) {
                    Text("✎", fontSize = 14.sp, color = tealMuted)
                }
                IconButton(onClick = onSettings, modifier = Modifier.size(32.dp)) {
                    Text("⚙", fontSize = 14.sp, color = tealMuted)
                }
                IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) {
                    Text("✕", fontSize = 14.sp, color = tealMuted)
                }
            }
        }

        // Waveform
        ArpPatternWaveform(
            events = events,
            totalDurationMs = totalDuration,
            modifier = Modifier.fillMaxWidth().height(40.dp),
            color = modeColor
        )
    }
}
