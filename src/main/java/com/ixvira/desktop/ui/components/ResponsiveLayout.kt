/*
 * Maps the box's maximum width to a WindowSizeClass and passes it to the caller's content lambda.
 * LocalWindowSizeClass defaults to EXPANDED, and this layout does not provide it.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val LocalWindowSizeClass = compositionLocalOf { WindowSizeClass.EXPANDED }

@Composable
fun ResponsiveLayout(
    modifier: Modifier = Modifier,
    content: @Composable BoxWithConstraintsScope.(WindowSizeClass) -> Unit,
) {
    BoxWithConstraints(modifier = modifier) {
        // Each upper bound is exclusive: 599.dp gives COMPACT, 600.dp gives MEDIUM and 900.dp
        // gives EXPANDED.
        val sizeClass = when {
            maxWidth < 600.dp -> WindowSizeClass.COMPACT
            maxWidth < 900.dp -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        content(sizeClass)
    }
}
