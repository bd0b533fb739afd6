package com.ixvira.desktop.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Touch target dimensions and touch-friendly sizes.
 */
data class TouchDimensions(
    val minTouchTarget: Dp = 36.dp,
    val iconButtonSize: Dp = 40.dp,
    val letterFilterSize: Dp = 32.dp,
    val slotButtonSize: Dp = 56.dp,
    val compactIconButton: Dp = 36.dp,
    val waveformHandleRadius: Dp = 8.dp,
    val waveformHeight: Dp = 160.dp,
    val horizontalPadding: Dp = 16.dp,
    val verticalSpacing: Dp = 8.dp,
    val cardPadding: Dp = 12.dp,
    val buttonHeight: Dp = 48.dp,
    val accentCircleSize: Dp = 28.dp,
    val subdivisionButtonHeight: Dp = 32.dp,
)
