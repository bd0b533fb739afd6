/*
 * Provides the Compose pieces of an arpeggiator screen: time formatting, mapping a trigger-mode
 * string to a color and a label, a three-way mode picker, a pitch-over-time bar graph of an event
 * list, a scrollable keyboard that marks notes with assigned patterns, and a padded card. Mode
 * strings always pass through arpModeColor and arpModeLabel, so the picker and the keyboard share
 * one case-insensitive mapping with the same fallback. The waveform takes a precomputed total
 * duration, which computeArpDurationMs derives from the same events. The keyboard regroups the
 * patterns by assigned note on each recomposition and passes each key's note number to the tap and
 * long-press handlers.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.arp.ArpEventType
import com.ixvira.desktop.arp.ArpMidiEvent
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.fingerHorizontalScroll
import com.ixvira.desktop.ui.theme.DarkSurfaceTeal
import com.ixvira.desktop.ui.theme.DarkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.Teal80Bright
import com.ixvira.desktop.ui.theme.TealDark
import com.ixvira.desktop.ui.theme.TealDeep
import com.ixvira.desktop.ui.theme.TealLight
import com.ixvira.desktop.ui.theme.TealMuted
import com.ixvira.desktop.ui.theme.TealOutline

// ── Format helpers ────────────────────────────────────────────────────────────

fun formatArpDuration(ms: Long): String {
    // Minutes wrap at 60, so hours are dropped: 3,725,430 ms gives s = 3725 % 60 = 5, m = 62 % 60
    // = 2, cs = 430 / 10 = 43, formatted as "2:05.43".
    val s = (ms / 1000) % 60
    val m = (ms / 60_000) % 60
    val cs = (ms % 1000) / 10   // centiseconds
    return "%d:%02d.%02d".format(m, s, cs)
}

/**
 * Under a minute it shows seconds with one tenth digit; from a minute on, the fraction is dropped.
 * For example, 12,345 ms gives "12.3s" and 75,900 ms gives "1m 15s".
 */
fun formatArpDurationShort(ms: Long): String {
    val s = ms / 1000
    return if (s >= 60) "${s / 60}m ${s % 60}s" else "$s.${ms % 1000 / 100}s"
}

/**
 * Matching ignores case, and any string other than LOOP or HOLD falls to the play-once color,
 * including "PLAY_ONCE", an empty string or a misspelling.
 */
fun arpModeColor(mode: String) = when (mode.uppercase()) {
    "LOOP"  -> ArpModeColors.loop
    "HOLD"  -> ArpModeColors.hold
    else    -> ArpModeColors.playOnce
}

/**
 * Uses the same fallback as arpModeColor, so an unknown mode is labeled and colored as play-once.
 */
fun arpModeLabel(mode: String) = when (mode.uppercase()) {
    "LOOP"  -> "Loop"
    "HOLD"  -> "Hold"
    else    -> "Play Once"
}

// ── ArpTriggerModeSelector ────────────────────────────────────────────────────

/**
 * Three-button trigger mode picker.
 * @param selectedMode  One of "PLAY_ONCE", "LOOP", "HOLD"
 * @param onSelect      Called with the chosen mode string
 */
@Composable
fun ArpTriggerModeSelector(
    selectedMode: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This order fixes the buttons from left to right. A selectedMode outside these three strings
    // highlights no button.
    val modes = listOf("PLAY_ONCE", "LOOP", "HOLD")
    Row(
        modifier              = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment     = Alignment.Top,
    ) {
        modes.forEach { mode ->
            val isSelected = mode == selectedMode.uppercase()
            val modeColor  = arpModeColor(mode)
            // weight(1f) gives the three buttons equal widths. The pointerInput block is keyed on
            // mode, so its tap detector is restarted only when that key changes.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) modeColor.copy(alpha = 0.2f) else androidx.compose.ui.graphics.Color.Transparent)
                    .border(
                        width = if (isSelected) 2.dp else 1.dp,
                        color = if (isSelected) modeColor else TealMuted.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(8.dp),
                    )
                    .pointerInput(mode) { detectTapGestures(onTap = ArpTriggerModeSelect(onSelect, mode)) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    arpModeLabel(mode),
                    color      = if (isSelected) modeColor else TealMuted,
                    fontSize   = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

// ── ArpPatternWaveform ────────────────────────────────────────────────────────

/**
 * Mini proportional bar-graph: horizontal position = time, vertical position = pitch.
 *
 * @param events         The event list to render (must have [ArpMidiEvent.deltaTimeMs])
 * @param totalDurationMs  Pre-computed total duration (avoids re-summing in every draw call)
 * @param modifier       Extra modifiers; the graph fills the width and is 60.dp high
 * @param barColor       Color of the note bars
 */
@Composable
fun ArpPatternWaveform(
    events: List<ArpMidiEvent>,
    totalDurationMs: Long,
    modifier: Modifier = Modifier,
    barColor: Color = Teal80Bright,
) {
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(DarkSurfaceVariantTeal)
    ) {
        // Returns before any division, so a zero or negative total can never reach the x-position
        // math below.
        if (events.isEmpty() || totalDurationMs <= 0L) return@Canvas
        val w = size.width
        val h = size.height

        // Only NOTE_ON pitches set the vertical scale. A NOTE_OFF draws only when it closes an
        // open NOTE_ON, so every drawn pitch lies inside this range.
        val noteOnEvents = events.filter { it.type == ArpEventType.NOTE_ON }
        if (noteOnEvents.isEmpty()) return@Canvas
        val minNote = noteOnEvents.minOf { it.note }
        val maxNote = noteOnEvents.maxOf { it.note }
        // The floor of 1 keeps the divisor above zero when every note has the same pitch; each bar
        // then gets yNorm 0 and sits at the bottom.
        val noteRange = maxOf(maxNote - minNote, 1)

        // Events carry deltas, so this running sum turns them into absolute times from the start
        // of the list.
        var timeMs = 0L
        // note → start timestamp for NOTE_ON events still open
        val openNotes = mutableMapOf<Int, Long>()

        for (ev in events) {
            timeMs += ev.deltaTimeMs
            when (ev.type) {
                // A second NOTE_ON on a pitch that is still open replaces the stored start, so
                // only the later start is paired with the next NOTE_OFF.
                ArpEventType.NOTE_ON -> openNotes[ev.note] = timeMs
                ArpEventType.NOTE_OFF -> {
                    // A NOTE_OFF with no matching open note is skipped, and removing the entry
                    // lets the same pitch start a new bar later.
                    val startT = openNotes.remove(ev.note) ?: continue
                    // For example, with w = 300, a total of 2000 ms, a start of 500 and an end of
                    // 1000, x1 = 75 and x2 = 150.
                    val x1 = (startT.toFloat() / totalDurationMs) * w
                    val x2 = (timeMs.toFloat() / totalDurationMs) * w
                    val yNorm = (ev.note - minNote).toFloat() / noteRange
                    // The highest pitch maps to y = 4 and the lowest to y = h − 4. With h = 60 and
                    // a range of 12, a note 6 above the minimum gets yNorm 0.5 and y = 60 − 26 − 4
                    // = 30.
                    val y = h - (yNorm * (h - 8f)) - 4f
                    // Wider ranges give thinner bars: with h = 60 and a range of 12 the height is
                    // 60 / 14 ≈ 4.3 px, clamped to between 2 and 8 px.
                    val barH = (h / (noteRange + 2)).coerceIn(2f, 8f)
                    // The width floor of 2 px keeps a note with zero duration visible.
                    drawRect(
                        color   = barColor.copy(alpha = 0.85f),
                        topLeft = Offset(x1, y - barH / 2),
                        size    = androidx.compose.ui.geometry.Size(maxOf(x2 - x1, 2f), barH),
                    )
                }
                else -> Unit
            }
        }
        // Draw any NOTE_ON that never got a NOTE_OFF (runs to end)
        for ((note, startT) in openNotes) {
            // These bars run from their start to the right edge and use a lower alpha than closed
            // notes, so unfinished notes stay visible and can be told apart.
            val x1 = (startT.toFloat() / totalDurationMs) * w
            val yNorm = (note - minNote).toFloat() / noteRange
            val y = h - (yNorm * (h - 8f)) - 4f
            val barH = (h / (noteRange + 2)).coerceIn(2f, 8f)
            drawRect(
                color   = barColor.copy(alpha = 0.5f),
                topLeft = Offset(x1, y - barH / 2),
                size    = androidx.compose.ui.geometry.Size(w - x1, barH),
            )
        }
    }
}

/** Sums deltaTimeMs over all events. */
fun computeArpDurationMs(events: List<ArpMidiEvent>): Long =
    events.sumOf { it.deltaTimeMs }

// ── Keyboard Visualizer ───────────────────────────────────────────────────────

/**
 * Horizontally scrollable keyboard visualizer covering MIDI notes 24–127.
 * Black keys are overlaid on the slot of the white key below them.
 *
 * Coloring:
 * - Unassigned  → light neutral (white) / dark neutral (black)
 * - Assigned    → gradient in the trigger-mode color of the first pattern on the key
 * - Selected    → full-strength color and a bright border
 * - 2+ patterns → count badge on the key
 */
@Composable
fun ArpKeyboardVisualizer(
    patterns: List<ArpPatternEntity>,
    selectedPatternId: String? = null,
    onKeyTap: ((Int) -> Unit)? = null,
    onKeyLongPress: ((Int) -> Unit)? = null,
    modifier: Modifier = Modifier,
    whiteKeyWidth: Dp = 30.dp,
    whiteKeyHeight: Dp = 110.dp,
    blackKeyWidth: Dp = 20.dp,
    blackKeyHeight: Dp = 68.dp,
) {
    // Remembered, so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    // The range covers 104 notes, of which 61 are white keys, so at the default width the row is
    // 61 × 30 = 1830 dp wide and must scroll.
    val LOW_NOTE  = 24
    val HIGH_NOTE = 127

    // Build note → patterns lookup
    val notePatternMap: Map<Int, List<ArpPatternEntity>> =
        patterns.filter { it.assignedNote >= 0 }.groupBy { it.assignedNote }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(DarkSurfaceVariantTeal)
            .border(1.dp, TealOutline, RoundedCornerShape(8.dp))
            .padding(4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fingerHorizontalScroll(scrollState)
                .height(whiteKeyHeight + 28.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.Top,
        ) {
            // Iterate white keys; each white key may have a black key floating above it
            for (note in LOW_NOTE..HIGH_NOTE) {
                // Black notes get no slot of their own; each is drawn as an overlay inside the
                // slot of the white key just below it.
                if (note.isBlackKey()) continue

                val stack = notePatternMap[note] ?: emptyList()
                // The key counts as selected if any pattern on it matches the id, even though its
                // color comes from the first pattern only.
                val hasSelected = selectedPatternId != null && stack.any { it.id == selectedPatternId }
                val whiteColor = whiteKeyColor(stack, hasSelected)

                // Wrapper box: defines the slot width for this white key + its black neighbour.
                // Lower notes lie on top, so each black key covers the next white key and takes the taps there.
                Box(modifier = Modifier.width(whiteKeyWidth).zIndex(-note.toFloat()), contentAlignment = Alignment.TopStart) {

                    // ── White key ──────────────────────────────────────────
                    Box(
                        modifier = Modifier
                            .width(whiteKeyWidth - 2.dp)
                            .height(whiteKeyHeight)
                            .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 4.dp, bottomEnd = 4.dp))
                            .background(whiteColor)
                            .border(
                                width = if (hasSelected) 2.dp else 0.5.dp,
                                color = if (hasSelected) Teal80Bright else TealOutline,
                                shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 4.dp, bottomEnd = 4.dp),
                            )
                            .pointerInput(note) {
                                // Both handlers receive this key's note; the callbacks are
                                // nullable and are passed on without a check here.
                                detectTapGestures(
                                    onLongPress = ArpKeyboardLongPress(onKeyLongPress, note),
                                    onTap       = ArpKeyboardTap(onKeyTap, note),
                                )
                            },
                        contentAlignment = Alignment.BottomCenter,
                    ) {
                        // Show note name only on C naturals
                        if (note % 12 == 0) {
                            // Only pitch classes divisible by 12 are labeled, so notes 24, 36, 48
                            // and so on up to 120 carry a name.
                            Text(
                                text     = DesktopMidiNote.noteToName(note),
                                modifier = Modifier.padding(bottom = 2.dp),
                                color    = Color(0xFF002028),
                                fontSize = 8.sp,
                            )
                        }
                        // A single pattern shows only through the key's color; the badge appears
                        // from two patterns on.
                        if (stack.size > 1) {
                            StackBadge(stack.size, Modifier.align(Alignment.TopCenter))
                        }
                    }

                    // ── Black key overlay (if next note is a black key) ──────
                    val blackNote = note + 1
                    // Note 127 is the top white key, so its blackNote of 128 is cut off by the
                    // bound check. E and B have no black key above them because their next notes
                    // are white.
                    if (blackNote <= HIGH_NOTE && blackNote.isBlackKey()) {
                        val stackBlack = notePatternMap[blackNote] ?: emptyList()
                        val hasSelBlack = selectedPatternId != null && stackBlack.any { it.id == selectedPatternId }
                        val blackColor = blackKeyColor(stackBlack, hasSelBlack)

                        // With the defaults, the offset is 30 − 10 − 1 = 19 dp, so the black key
                        // spans 19 to 39 dp and reaches 9 dp into the next slot.
                        Box(
                            modifier = Modifier
                                .offset(x = whiteKeyWidth - blackKeyWidth / 2 - 1.dp, y = 0.dp)
                                .width(blackKeyWidth)
                                .height(blackKeyHeight)
                                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 3.dp, bottomEnd = 3.dp))
                                .background(blackColor)
                                .border(
                                    width = if (hasSelBlack) 2.dp else 1.dp,
                                    color = if (hasSelBlack) Teal80Bright else Color(0xFF00141A),
                                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 3.dp, bottomEnd = 3.dp),
                                )
                                .pointerInput(blackNote) {
                                    detectTapGestures(
                                        onLongPress = ArpBlackKeyLongPress(onKeyLongPress, blackNote),
                                        onTap       = ArpBlackKeyTap(onKeyTap, blackNote),
                                    )
                                },
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            // As on white keys, a count appears only with two or more patterns.
                            if (stackBlack.size > 1) {
                                StackBadge(stackBlack.size)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pitch classes 1, 3, 6, 8 and 10 are the sharps; every other pitch class is a white key.
 */
private fun Int.isBlackKey() = when (this % 12) { 1, 3, 6, 8, 10 -> true; else -> false }

/**
 * An unassigned key gets a fixed light gradient. An assigned key fades from top to bottom in the
 * first pattern's mode color, and selection raises both alphas.
 */
private fun whiteKeyColor(stack: List<ArpPatternEntity>, highlighted: Boolean): Brush {
    if (stack.isEmpty()) return Brush.verticalGradient(listOf(Color(0xFFE0F7FA), Color(0xFFB2EBF2)))
    val primary = arpModeColor(stack.first().triggerMode)
    val top    = if (highlighted) primary else primary.copy(alpha = 0.75f)
    val bottom = if (highlighted) primary.copy(alpha = 0.6f) else primary.copy(alpha = 0.35f)
    return Brush.verticalGradient(listOf(top, bottom))
}

/**
 * Same scheme as whiteKeyColor, but unassigned keys are dark and assigned ones use a stronger top
 * alpha of 0.85.
 */
private fun blackKeyColor(stack: List<ArpPatternEntity>, highlighted: Boolean): Brush {
    if (stack.isEmpty()) return Brush.verticalGradient(listOf(Color(0xFF00141A), Color(0xFF000A0D)))
    val primary = arpModeColor(stack.first().triggerMode)
    val top    = if (highlighted) primary else primary.copy(alpha = 0.85f)
    val bottom = if (highlighted) primary.copy(alpha = 0.5f) else primary.copy(alpha = 0.35f)
    return Brush.verticalGradient(listOf(top, bottom))
}

@Composable
private fun StackBadge(count: Int, modifier: Modifier = Modifier) {
    // A fixed 14 dp circle; the caller sets its alignment on a white key, while on black keys it
    // relies on the parent's TopCenter alignment.
    Box(
        modifier = modifier
            .padding(top = 2.dp)
            .size(14.dp)
            .clip(CircleShape)
            .background(androidx.compose.ui.graphics.Brush.verticalGradient(listOf(TealLight, TealDark)))
            .border(0.5.dp, TealDeep, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(count.toString(), color = Color(0xFF002028), fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }
}

// ── ArpSubCard ────────────────────────────────────────────────────────────────

/**
 * Themed sub-card to group controls.
 * Rounded, teal-outline, padded.
 */
@Composable
fun ArpSubCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // fillMaxWidth comes after the caller's modifier, and the 12 dp padding comes after the
    // border, so content sits inside the outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(DarkSurfaceTeal)
            .border(1.dp, TealOutline, RoundedCornerShape(10.dp))
            .padding(12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
