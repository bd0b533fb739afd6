package com.ixvira.desktop.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One section of the guide: an icon, a title and a description.
 */
data class GuideSection(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
