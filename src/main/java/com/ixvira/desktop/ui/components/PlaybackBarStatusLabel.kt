/*
 * Renders a bold playback status word, picking localized text via S and a matching color from the
 * same two flags.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.theme.Green
import com.ixvira.desktop.ui.theme.Orange

private class PlaybackBarStatusLabel(
    private val isPlaying: Boolean,
    private val isPaused: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isPlaying is checked before isPaused, so if both are true the label reads as playing;
        // when neither is true it reads as stopped.
        val statusText = when {
            isPlaying -> S("perf_playing")
            isPaused -> S("perf_paused")
            else -> S("perf_stopped")
        }
        Text(
            text = statusText,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = when {
                isPlaying -> Green
                isPaused -> Orange
                else -> Color.Gray
            },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
