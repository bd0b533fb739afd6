@file:Suppress("DEPRECATION_ERROR")

package com.ixvira.desktop.ui.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Ripple theme for touch use: the press ripple is preserved (you want to
 * see the gesture being acknowledged) but the hover state is disabled.
 *
 * **What this overrides.** [rippleAlpha] returns an `RippleAlpha` with
 * `hovered = 0f`, so hovering paints nothing; pressed and focused stay at
 * `0.12f`, dragged at `0.16f`. The `defaultColor` is delegated to the
 * surrounding `LocalContentColor` so each consumer doesn't need to plumb
 * it through.
 */
internal object TouchNoHoverRippleTheme : RippleTheme {

    /**
     * Reads the content color at the ripple's call site, so the tint follows whatever color
     * encloses each pressed component.
     */
    @Composable
    override fun defaultColor(): Color = LocalContentColor.current

    /**
     * Only the hover alpha is zero; focus and drag feedback still paint for keyboard or pointer
     * users.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(
        draggedAlpha = 0.16f,
        focusedAlpha = 0.12f,
        hoveredAlpha = 0f,
        pressedAlpha = 0.12f,
    )
}
