package com.ixvira.desktop.licensing

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private, so only this file can build one; ctaText may be null.
 */
private data class BannerStyle(
    val bgColor:   Color,
    val textColor: Color,
    val icon:      ImageVector,
    val message:   String,
    val ctaText:   String?,
)
