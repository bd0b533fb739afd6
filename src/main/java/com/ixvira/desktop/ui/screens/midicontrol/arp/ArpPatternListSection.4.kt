/*
 * Provides a Compose section for a performance's arp patterns, a JSON decoder for arp event lists,
 * and two small layout helpers. Decoding goes through one lazily built Gson instance and a generic
 * list type, and any failure turns into an empty list. The section composable reads three
 * repository flows as Compose state: the given performance's patterns, the active performance's
 * patterns and the set of active pattern ids. It also remembers local state for a help toggle and
 * for the patterns being edited, renamed or deleted.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.google.gson.Gson
import com.ixvira.desktop.arp.ArpMidiEvent
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.theme.darkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.teal80Bright
import com.ixvira.desktop.ui.theme.tealMuted
import com.ixvira.desktop.ui.theme.tealOutline
import java.lang.reflect.Type

// ─── JSON helper ──────────────────────────────────────────────────────────────

private val eventListGson: Gson by lazy {
    // The same adapter is registered for the base type and both subtypes because Gson matches
    // adapters by exact type, so each declared type needs its own entry.
    com.google.gson.GsonBuilder()
        .registerTypeAdapter(ArpMidiEvent::class.java, ArpEventAdapter())
        .registerTypeAdapter(ArpMidiEvent.NoteEvent::class.java, ArpEventAdapter())
        .registerTypeAdapter(ArpMidiEvent.CcEvent::class.java, ArpEventAdapter())
        .create()
}

private val eventListType: Type by lazy {
    // The anonymous TypeToken subclass keeps the List<ArpMidiEvent> element type, which erasure
    // would otherwise drop.
    object : com.google.gson.reflect.TypeToken<List<ArpMidiEvent>>() {}.type
}

/** Parses a JSON event list; blank or malformed input yields an empty list. */
private fun parseEvents(json: String): List<ArpMidiEvent> {
    if (json.isBlank()) return emptyList()
    return try {
        // Gson returns null for input such as the JSON literal null, so the elvis operator maps
        // that case to an empty list too.
        eventListGson.fromJson(json, eventListType) ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }
}

// ─── ArpPatternListSection ────────────────────────────────────────────────────

/**
 * Section listing the [ArpPatternEntity] rows of a performance.
 */
@Composable
fun ArpPatternListSection(
    performanceId: String,
    repository: ArpRepository,
    modifier: Modifier = Modifier,
    onOpenEditor: (ArpPatternEntity) -> Unit = {},
    /** Number used for the next auto-created pattern name. */
    getNextPatternNumber: () -> Int
) {
    val coroutineScope = rememberCoroutineScope()

    // The key makes the flow be fetched again only when performanceId changes; without remember,
    // each recomposition would create a new flow and restart collection.
    val patternsFlow = remember(performanceId) { repository.patternsForPerformance(performanceId) }
    val patterns by patternsFlow.collectAsState(initial = emptyList())

    val activePerfId by repository.activePerformanceId.collectAsState(initial = null)
    // The flow is rebuilt whenever the active performance id changes, and a null id is passed to
    // the query as an empty string.
    val livePatternsFlow = remember(activePerfId) {
        repository.patternsForPerformance(activePerfId ?: "")
    }
    val livePatterns by livePatternsFlow.collectAsState(initial = emptyList())

    // With no key, the flow is fetched once for as long as this composable stays in the
    // composition.
    val liveActiveIdsFlow = remember { repository.activePatternIds }
    val liveActiveIds by liveActiveIdsFlow.collectAsState(initial = emptySet<String>())

    var showArpPerformerHelp by remember { mutableStateOf(false) }

    // These values are not keyed by performanceId, so they keep their contents when the
    // performance changes.
    var editingPattern    by remember { mutableStateOf<ArpPatternEntity?>(null) }
    var renamingPattern   by remember { mutableStateOf<ArpPatternEntity?>(null) }
    var renameText        by remember { mutableStateOf("") }
    var deletingPattern   by remember { mutableStateOf<ArpPatternEntity?>(null) }

}

// ─── Shared helpers ───────────────────────────────────────────────────────────

@Composable
private fun CardHeaderRow(title: String, trailing: (@Composable () -> Unit)? = null) {
    // Draws a fixed 32dp teal rule, then the title, then a rule that takes up the remaining width.
    // Trailing content, when given, comes last after an 8dp gap.
    Row(
        verticalAlignment     = Alignment.CenterVertically,
        modifier              = Modifier.fillMaxWidth()
    ) {
        // Left separator line (teal)
        Box(modifier = Modifier.width(32.dp).height(1.dp).background(ArpTeal.copy(alpha = 0.4f)))
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.labelMedium, color = ArpTeal, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        // Because of weight(1f), this rule absorbs the leftover width and pushes the trailing
        // content to the right edge.
        Box(modifier = Modifier.weight(1f).height(1.dp).background(ArpTeal.copy(alpha = 0.4f)))
        trailing?.let {
            Spacer(Modifier.width(8.dp))
            it()
        }
    }
}

/**
 * Draws a full-width rule tinted with the theme's outlineVariant colour at 40% alpha rather than
 * ArpTeal.
 */
@Composable
private fun ArpSectionDivider() {
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .padding(vertical = 2.dp)
            .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    )
}
