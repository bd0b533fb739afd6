/*
 * Renders the body of a volume dialog for one song: a heading, the song title, a large percentage
 * readout, a 0–300% slider with scale labels, and Apply and Done buttons. The class holds the
 * song, the starting volume and two callbacks, and its ColumnScope invoke extension is composed
 * inside the caller's column. The slider position lives in remembered local state seeded from
 * currentVolume. It reaches onVolumeChange only when a drag ends or Apply is pressed.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S

internal class PerformanceScreenVolumeDialogLambda(
    private val song: SongEntity,
    private val onVolumeChange: (Float) -> Unit,
    private val currentVolume: Float,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(text = S("perf_volume_title"), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(text = song.title, color = Color.Gray, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Spacer(modifier = Modifier.height(16.dp))
            // remember has no keys, so the value is seeded once; a later change to currentVolume
            // does not reset it while this stays composed.
            var sliderValue by remember {
                mutableStateOf(currentVolume)
            }
            // Volume is a multiplier, so 1.0 shows 100%; toInt truncates toward zero, e.g. 1.25
            // gives 125.
            val pct: Int = (sliderValue * 100).toInt()
            // Boost above 100% is cyan, cut below 100% is gray, and exactly 100% uses the theme
            // primary color; the same color tints the readout and the slider.
            val volColor: Color = when {
                pct > 100 -> Color(0xFF00BCD4)
                pct < 100 -> Color.Gray
                else -> MaterialTheme.colorScheme.primary
            }
            Text(text = "${pct}%", color = volColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            // In the slider below, steps = 59 gives 61 stops over 0..3, one every 0.05 (5%).
            // Dragging only updates local state, and onVolumeChange fires once when the drag
            // finishes.
            Spacer(modifier = Modifier.height(8.dp))
            // Volume range 0%..300%
            Slider(value = sliderValue, onValueChange = {
                    sliderValue = it
                }, valueRange = 0f..3f, steps = 59, onValueChangeFinished = {
                    onVolumeChange(sliderValue)
                }, colors = SliderDefaults.colors(thumbColor = volColor, activeTrackColor = volColor))
            // SpaceBetween spreads the four labels evenly across the width, roughly matching the
            // slider's linear 0..3 range.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text(text = "0%", color = Color.Gray, fontSize = 10.sp)
                Text(text = "100%", color = Color.Gray, fontSize = 10.sp)
                Text(text = "200%", color = Color.Gray, fontSize = 10.sp)
                Text(text = "300%", color = Color.Gray, fontSize = 10.sp)
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Apply re-sends the current value without closing, so the callback may receive a
                // value it already got at drag end.
                TextButton(onClick = {
                    onVolumeChange(
                        sliderValue
                    )
                }) {
                    Text(S("perf_volume_apply"))
                }
                // Done calls only onDismiss and reports no volume itself.
                Button(onClick = onDismiss) {
                    Text(S("perf_volume_done"))
                }
            }
        }
    }
}
