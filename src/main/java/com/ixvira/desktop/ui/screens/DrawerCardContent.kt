/*
 * Renders the song-speed card inside a column: a title, the current percentage, a slider, step
 * buttons and a reset button. Every control writes through viewModel.setSongSpeed and checks
 * canDrawer first, so when it is false no control changes the speed. The slider and buttons read
 * panelSongSpeed rather than local state, and all writes stay between 0.5 and 2.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setSongSpeed

@Composable
internal fun ColumnScope.DrawerCardContent(
    hasSong: Boolean,
    songSpdPct: Int,
    canDrawer: Boolean,
    cardAccentOrange: Color,
    activeSong: SongEntity?,
    panelSongSpeed: MutableState<Float>,
    viewModel: DesktopViewModel,
) {
    DrawerCardTitle(S("perf_song_speed"), S("perf_saved_to_song"), hasSong)
    // The percentage turns grey when there is no song; songSpdPct is passed in and not computed
    // from panelSongSpeed here.
    Text(
        text = "$songSpdPct%",
        color = if (hasSong) Color.White else Color(0xFF555555),
        fontSize = 22.sp, fontWeight = FontWeight.Bold,
    )
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The 0.5 to 2 range matches the clamps on the buttons, so the slider and the buttons
        // share the same bounds; the slider needs both hasSong and canDrawer to be enabled.
        Slider(
            value       = panelSongSpeed.value,
            onValueChange = { v: Float -> if (canDrawer) viewModel.setSongSpeed(v) },
            modifier    = Modifier.weight(1f),
            enabled     = hasSong && canDrawer,
            valueRange  = 0.5f..2f,
            colors = drawerSliderColors(if (hasSong) cardAccentOrange else Color(0xFF444444)),
        )
        // One BPM per step when the song's tempo is known
        val songSpdStep = if (activeSong != null && activeSong.bpm > 0)
            // For example, a bpm of 120 gives a step of 1/120, about 0.0083, so 1.0 becomes about
            // 1.0083, or 121 BPM; with no song or a bpm of zero or less, each press moves one
            // percent.
            1f / activeSong.bpm.toFloat() else 0.01f
        Spacer(Modifier.width(6.dp))
        // The buttons are enabled by hasSong alone, so when canDrawer is false they stay active
        // but a press does nothing; from 1.995 with a step of 0.01 the cap gives 2.
        DrawerIconButton(Icons.Default.Add, "Song speed up",
            enabled = hasSong,
            onClick = {
                if (canDrawer) viewModel.setSongSpeed(
                    (panelSongSpeed.value + songSpdStep).coerceAtMost(2f)
                )
            })
        Spacer(Modifier.width(6.dp))
        // Subtracts one step, floored at 0.5, so 0.505 with a step of 0.01 becomes 0.5.
        DrawerIconButton(Icons.Default.Remove, "Song speed down",
            enabled = hasSong,
            onClick = {
                if (canDrawer) viewModel.setSongSpeed(
                    (panelSongSpeed.value - songSpdStep).coerceAtLeast(0.5f)
                )
            })
    }
    Row(
        modifier              = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment     = Alignment.Top,
    ) {
        // Sets the speed back to exactly 1, the normal rate labelled 100%.
        DrawerResetButton("100%", enabled = hasSong,
            onClick = {
                if (canDrawer) viewModel.setSongSpeed(1f)
            })
    }
}
