/*
 * Renders the metronome part of the settings screen straight into the caller's Column. It shows a
 * metronome output channel picker, a click volume slider with a test toggle, a sample channel
 * picker, a count-in switch with beat presets, and then the bulk-assign section. Channel, volume
 * and count-in are only read from the State parameters passed in. Each control sends its change to
 * the view model or its microDelayEngine, and the screen changes only when those states change in
 * turn. The single state this code writes itself is isPreviewingMetronome, which it flips in step
 * with the start and stop preview calls.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.ui.theme.Red
import com.ixvira.desktop.ui.theme.Teal40
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.startMetronomePreview
import com.ixvira.desktop.viewmodel.stopMetronomePreview

import kotlin.math.roundToInt

/**
 * Declared on ColumnScope so the rows, dividers and slider below become direct children of the
 * parent Column. If viewModel.microDelayEngine is null, the channel, sample channel and volume
 * controls call nothing and the shown values stay as they are.
 */
@Composable
internal fun ColumnScope.SettingsMetronomeContent(
    viewModel: DesktopViewModel,
    metronomeChannel: State<Int>,
    metronomeVolume: State<Float>,
    isPreviewingMetronome: MutableState<Boolean>,
    sampleChannel: State<Int>,
    sampleCountIn: State<Int>,
) {
    
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Headphones, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(S("settings_metronome_output"), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            Text(S("settings_output_channel_desc"), color = Color.Gray, fontSize = 12.sp)
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Channel codes are 1 for left, 0 for both and 2 for right. The list order puts them on
        // screen as left, both, right, each with equal width. A click only sends the code to the
        // engine. The highlight moves only when metronomeChannel reports the new code back, so a
        // null engine leaves the old button selected.
        listOf(1 to S("settings_channel_left"), 0 to S("settings_channel_both"), 2 to S("settings_channel_right")).forEach { (ch, label) ->
            Button(
                onClick = {
                    viewModel.microDelayEngine?.setChannel(ch)
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (metronomeChannel.value == ch) Teal40 else Color(0xFF2A2A2A),
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    label,
                    fontSize = 12.sp,
                    fontWeight = if (metronomeChannel.value == ch) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
    Spacer(Modifier.height(6.dp))
    // Any value other than 1 or 2 falls to the else branch and shows the text for both channels.
    // That includes 0 and any unexpected code.
    Text(
        when (metronomeChannel.value) {
            1 -> S("settings_metro_left"); 2 -> S("settings_metro_right")
            else -> S("settings_metro_both")
        },
        color = Color.Gray, fontSize = 12.sp,
    )

    // Click volume
    Divider(Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.VolumeUp, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(S("settings_click_volume"), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            Text(S("settings_click_volume_desc"), color = Color.Gray, fontSize = 12.sp)
        }
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = Orange.copy(alpha = 0.15f),
        ) {
            // Shows volume as a whole percent. For example, 1.5 becomes 150%, and 0.333 becomes
            // 33.3, which rounds to 33%.
            Text(
                "${(metronomeVolume.value * 100).roundToInt()}%",
                Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                color = Orange, fontWeight = FontWeight.Bold, fontSize = 13.sp,
            )
        }
    }
    Spacer(Modifier.height(12.dp))
    // A range of 0 to 3 with 29 steps gives 31 stops, each 0.1 apart (3 / 30). Each stop is 10% on
    // the badge above. Every intermediate drag value goes straight to the engine.
    Slider(
        value = metronomeVolume.value,
        onValueChange = {
            viewModel.microDelayEngine?.setAudioVolume(it)
        },
        valueRange = 0f..3f,
        steps = 29,
        onValueChangeFinished = {
            if (isPreviewingMetronome.value) {
                // Runs only when a drag or tap ends, not on every value change. Stop is called
                // before start so the running test is restarted once, and the flag stays true
                // because the pair leaves preview running.
                viewModel.stopMetronomePreview()
                viewModel.startMetronomePreview()
            }
        },
        colors = SliderDefaults.colors(thumbColor = Orange, activeTrackColor = Orange.copy(alpha = 0.7f)),
    )
    // SpaceBetween places the four labels at both ends and at the two thirds in between. This
    // matches the values 0, 1, 2 and 3 on the linear slider track. The labels are only aligned by
    // that spacing, not tied to the slider's actual thumb positions.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text("0%", color = Color.Gray, fontSize = 11.sp)
        Text("100%", color = Color.Gray, fontSize = 11.sp)
        Text("200%", color = Color.Gray, fontSize = 11.sp)
        Text("300%", color = Color.Gray, fontSize = 11.sp)
    }
    Spacer(Modifier.height(10.dp))
    // The flag is flipped right after each call. The button colour and its Stop or Test text read
    // that same flag, so the button shows what the next press will do.
    Button(
        onClick = {
            if (isPreviewingMetronome.value) { viewModel.stopMetronomePreview(); isPreviewingMetronome.value = false }
            else { viewModel.startMetronomePreview(); isPreviewingMetronome.value = true }
        },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isPreviewingMetronome.value) Red else Teal40,
        ),
    ) {
        Text(
            if (isPreviewingMetronome.value) S("settings_stop") else S("settings_test"),
            fontSize = 13.sp,
        )
    }

    // Sample channel
    Divider(Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.MusicNote, null, Modifier.size(20.dp), tint = Color(0xFF64B5F6))
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(S("settings_sample_channel"), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            Text(S("settings_sample_channel_desc"), color = Color.Gray, fontSize = 12.sp)
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Uses the same 1/0/2 channel codes as the metronome picker, but sends them through
        // setSampleChannel. The highlight is driven by sampleChannel rather than metronomeChannel.
        listOf(1 to S("settings_channel_left"), 0 to S("settings_channel_both"), 2 to S("settings_channel_right")).forEach { (ch, label) ->
            Button(
                onClick = {
                    viewModel.microDelayEngine?.setSampleChannel(ch)
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (sampleChannel.value == ch) Color(0xFF64B5F6) else Color(0xFF2A2A2A),
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    label,
                    fontSize = 12.sp,
                    fontWeight = if (sampleChannel.value == ch) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
    Spacer(Modifier.height(6.dp))
    Text(
        when (sampleChannel.value) {
            1 -> S("settings_sample_left"); 2 -> S("settings_sample_right")
            else -> S("settings_sample_both")
        },
        color = Color.Gray, fontSize = 12.sp,
    )

    // Sample count-in
    Divider(Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Timer, null, Modifier.size(20.dp), tint = Orange)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(S("settings_sample_count_in"), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            Text(S("settings_sample_count_in_desc"), color = Color.Gray, fontSize = 12.sp)
        }
    }
    Spacer(Modifier.height(12.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The switch is on for any count above 0. Turning it on always sets 4 beats rather than
        // the earlier count, and turning it off stores 0. That 0 is also what hides the presets
        // below.
        Switch(
            checked = sampleCountIn.value > 0,
            onCheckedChange = { viewModel.setSampleCountIn(if (it) 4 else 0) },
            colors = SwitchDefaults.colors(checkedThumbColor = Orange, checkedTrackColor = Orange.copy(alpha = 0.4f)),
        )
        Spacer(Modifier.width(12.dp))
        if (sampleCountIn.value > 0) {
            // The localized string is used as a format pattern, with the current beat count as its
            // only argument.
            Text(
                String.format(S("settings_count_in_beats"), sampleCountIn.value),
                color = Orange, fontWeight = FontWeight.Bold,
            )
        } else {
            Text(S("settings_count_in_off"), color = Color.Gray, fontSize = 13.sp)
        }
    }
    // The presets appear only while count-in is on. Each one calls setSampleCountIn on the view
    // model itself, not on the engine. A stored count outside 1, 2, 3, 4, 6 and 8, such as 5,
    // highlights no preset, yet it still shows in the label and keeps the switch on.
    if (sampleCountIn.value > 0) {
        Spacer(Modifier.height(8.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(1, 2, 3, 4, 6, 8).forEach { beats ->
                val selected = sampleCountIn.value == beats
                OutlinedButton(
                    onClick = { viewModel.setSampleCountIn(beats) },
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
                    colors = if (selected) ButtonDefaults.outlinedButtonColors(
                        containerColor = Orange.copy(alpha = 0.2f),
                    ) else ButtonDefaults.outlinedButtonColors(),
                ) {
                    Text(
                        "$beats",
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                        color = if (selected) Orange else Color.Gray,
                    )
                }
            }
        }
    }

    // ── Bulk assign ──
    Divider(Modifier.padding(vertical = 12.dp), color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    // The bulk-assign section is drawn last, below its own divider, using the same view model.
    BulkAssignSection(viewModel)
}
