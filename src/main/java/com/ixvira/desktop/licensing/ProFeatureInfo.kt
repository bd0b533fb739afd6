/*
 * Bundles a Compose vector icon with five display strings, and as a data class it compares by
 * value and supports copy.
 */
package com.ixvira.desktop.licensing

import androidx.compose.ui.graphics.vector.ImageVector

data class ProFeatureInfo(
    val name: String,
    val headline: String,
    val icon: ImageVector,
    val description: String,
    val cta: String,
    val tooltipText: String,
)
