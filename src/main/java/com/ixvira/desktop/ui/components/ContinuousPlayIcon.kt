/*
 * Draws the repeat-one icon at 24 dp, tinting it by continuous-play state.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.ui.theme.Teal40

private class ContinuousPlayIcon(
    private val canPlay: Boolean,
    private val isContinuousPlayOwner: Boolean,
    private val isContinuousPlayActive: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The first matching case wins, so being unable to play beats ownership: if canPlay is
        // false, the icon is faded gray even when isContinuousPlayOwner is true.
        val iconColor = when {
            !canPlay -> Color.Gray.copy(alpha = 0.4f)
            isContinuousPlayOwner -> Teal40
            // Active but not owned gives half-transparent teal, which sets it apart from the
            // owner's solid teal.
            isContinuousPlayActive -> Teal40.copy(alpha = 0.5f)
            else -> Color.Gray
        }

        Icon(
            imageVector = Icons.Default.RepeatOne,
            contentDescription = "Continuous Play",
            modifier = Modifier.size(24.dp),
            tint = iconColor,
        )
    }
}
