package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Global (whole-set) speed drawer card body: readout, slider with step buttons and reset. */
@Composable
internal fun ColumnScope.GlobalSpeedDrawerContent(
    hasSong: Boolean, activeSong: SongEntity?, speedPct: Int, effectiveBpm: Int, bpmColor: Color,
    canDrawer: Boolean, cardAccentBlue: Color, playbackSpeed: State<Float>,
    viewModel: DesktopViewModel
) {
    DrawerCardTitle(S("perf_global_speed"), S("perf_whole_set"), hasSong)
    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
        Text("$speedPct%", color = if (hasSong) Color.White else Color(0xFF555555),
            fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(16.dp))
        // A zero or negative effective tempo counts as unknown and shows "-- BPM" in dim grey.
        Text(
            text = if (effectiveBpm > 0) "$effectiveBpm BPM" else "-- BPM",
            color = if (effectiveBpm > 0) bpmColor else Color(0xFF777777),
            fontSize = 13.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 3.dp)
        )
    }
    // One button press moves the speed by one beat per minute of the active song's tempo
    val bpmStep = if (activeSong != null && activeSong.bpm > 0) (1f / activeSong.bpm.toFloat()) else 0.01f
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The slider spans half to double speed. Both its enabled state and its change handler
        // require canDrawer.
        Slider(
            value = playbackSpeed.value, onValueChange = PlaybackSpeedChange(canDrawer, viewModel),
            valueRange = 0.5f..2.0f, enabled = hasSong && canDrawer, modifier = Modifier.weight(1f),
            colors = drawerSliderColors(if (hasSong) cardAccentBlue else Color(0xFF444444))
        )
        Spacer(Modifier.width(6.dp))
        // For a 120 BPM song the step is 1/120 ≈ 0.0083, so the effective tempo moves from 120 to
        // 121 BPM. Songs without a tempo fall back to a 1% step.
        // The button's enabled flag covers only hasSong, so canDrawer is checked again in the
        // action before the speed changes.
        DrawerIconButton(Icons.Default.Add, "Speed up", hasSong, SpeedUpAction(canDrawer, hasSong, viewModel, bpmStep, playbackSpeed))
        Spacer(Modifier.width(6.dp))
        DrawerIconButton(Icons.Default.Remove, "Speed down", hasSong, SpeedDownAction(canDrawer, hasSong, viewModel, bpmStep, playbackSpeed))
    }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End) {
        // Reset returns to exactly 1x. It checks canDrawer but not hasSong.
        DrawerResetButton("1x", hasSong, ResetSpeedAction(canDrawer, viewModel))
    }
}
