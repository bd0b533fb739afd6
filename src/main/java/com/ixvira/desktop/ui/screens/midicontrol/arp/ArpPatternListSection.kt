package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.darkSurfaceTeal
import com.ixvira.desktop.ui.theme.darkSurfaceVariantTeal
import com.ixvira.desktop.ui.theme.teal80Bright
import com.ixvira.desktop.ui.theme.tealMuted
import com.ixvira.desktop.ui.theme.tealOutline
import com.ixvira.desktop.ui.theme.tealText
import com.ixvira.desktop.viewmodel.DesktopViewModel

private val eventListGson by lazy { com.google.gson.Gson() }
private val eventListType by lazy {
    object : com.google.gson.reflect.TypeToken<List<SerializableArpPatternEvent>>() {}.type
}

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
  // Each of these three states drives one dialog. A non-null value shows that dialog for that
  // pattern, and setting it back to null closes it.
  var editingPattern by remember { mutableStateOf<ArpPatternEntity?>(null) }
  var renamingPattern by remember { mutableStateOf<ArpPatternEntity?>(null) }
  // Seeded from the pattern's current name in onRename, so the field opens prefilled rather than
  // empty.
  var renameText by remember { mutableStateOf("") }
  var deletingPattern by remember { mutableStateOf<ArpPatternEntity?>(null) }

  val liveActiveIds by viewModel.liveActivePatternIds.collectAsState()

  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start
  ) {
    if (patterns.isNotEmpty()) {
      for (pattern in patterns) {
        // liveActiveIds is collected as state, so a card's active look updates whenever the view
        // model emits a new set of ids.
        val isActive = pattern.id in liveActiveIds
        ArpPatternCard(
            pattern = pattern,
            isActive = isActive,
            onRename = {
              renamingPattern = pattern
              renameText = pattern.name
            },
            onEditSettings = { editingPattern = pattern },
            onDelete = { deletingPattern = pattern }
        )
      }
    } else {
      Box(
          modifier =
              Modifier.fillMaxWidth()
                  .height(120.dp)
                  .clip(RoundedCornerShape(8.dp))
                  .background(darkSurfaceVariantTeal)
                  .border(1.dp, tealOutline, RoundedCornerShape(8.dp)),
          contentAlignment = Alignment.Center
      ) {
        Text(
            text = "No patterns yet — record one in the Record tab",
            color = tealMuted.copy(alpha = 0.6f),
            fontSize = 12.sp
        )
      }
    }
  }

  // This collector exists only while the settings dialog is open. Each emission recomposes the
  // dialog with the latest settings, so the dialog reflects changes right after the view model
  // applies them.
  editingPattern?.let { p ->
    // Re-read the latest copy from viewModel so live edits propagate.
    val livePatterns by viewModel.arpPatterns.collectAsState()
    // Falls back to the snapshot taken when the dialog opened if the pattern is no longer in the
    // live list, so the dialog still has a pattern to show. The callbacks use p.id, which is the
    // same id either way.
    val live = livePatterns.find { it.id == p.id } ?: p
    ArpSettingsDialog(
        pattern = live,
        onDismiss = { editingPattern = null },
        onTriggerModeChange = { viewModel.updateArpTriggerMode(p.id, it) },
        onCancelOnRepressChange = { viewModel.updateArpCancelOnRepress(p.id, it) },
        onResumeOnRepressChange = { viewModel.updateArpResumeOnRepress(p.id, it) },
        onHoldLoopChange = { viewModel.updateArpHoldLoop(p.id, it) },
        // Per-pattern transpose.
        onTransposeChange = { viewModel.updateArpPatternTranspose(p.id, it) },
        onDelayChange = { repeats, ms, falloff ->
          viewModel.updateArpPatternDelay(p.id, repeats, ms, falloff)
        }
    )
  }

  renamingPattern?.let { p ->
    AlertDialog(
        onDismissRequest = { renamingPattern = null },
        title = { Text("Rename Pattern") },
        text = {
          OutlinedTextField(
              value = renameText,
              onValueChange = { renameText = it },
              singleLine = true,
              modifier = Modifier.showTouchKeyboardOnFocus(),
              colors =
                  OutlinedTextFieldDefaults.colors(
                      focusedTextColor = tealText,
                      unfocusedTextColor = tealText,
                      cursorColor = teal80Bright,
                      focusedBorderColor = teal80Bright,
                      unfocusedBorderColor = tealOutline
                  )
          )
        },
        confirmButton = {
          TextButton(
              onClick = {
                val name = renameText.trim()
                if (name.isNotBlank()) {
                  // The name is trimmed first, so "  Bass  " is saved as "Bass". An empty or
                  // whitespace-only entry is ignored and the old name kept. The dialog closes in
                  // both cases.
                  viewModel.renameArpPattern(p.id, name)
                }
                renamingPattern = null
              }
          ) { Text("Rename") }
        },
        dismissButton = { TextButton(onClick = { renamingPattern = null }) { Text("Cancel") } },
        containerColor = darkSurfaceTeal
    )
  }

  // The pattern is deleted only from the confirm button. Dismissing or cancelling just clears the
  // state and leaves the pattern in place.
  deletingPattern?.let { p ->
    AlertDialog(
        onDismissRequest = { deletingPattern = null },
        title = { Text("Delete Pattern") },
        text = { Text("Delete \"${p.name}\"? This cannot be undone.", color = tealText) },
        confirmButton = {
          TextButton(
              onClick = {
                viewModel.deleteArpPattern(p.id)
                deletingPattern = null
              }
          ) { Text("Delete") }
        },
        dismissButton = { TextButton(onClick = { deletingPattern = null }) { Text("Cancel") } },
        containerColor = darkSurfaceTeal
    )
  }
}
