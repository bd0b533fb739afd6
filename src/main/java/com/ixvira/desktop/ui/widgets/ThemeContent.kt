/*
 * Wraps screen content in MaterialTheme with the given colors, and in touch mode gives it a ripple
 * configuration built from TouchNoHoverRippleTheme's color and alpha.
 */
package com.ixvira.desktop.ui.widgets

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.ixvira.desktop.ui.theme.TouchNoHoverRippleTheme

/** MaterialTheme with [colorScheme]; in touch mode the ripple keeps no hover state (TouchNoHoverRippleTheme). */
@Composable
fun themeContent(colorScheme: ColorScheme, isTouchMode: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colorScheme) {
        if (isTouchMode) {
            @Suppress("DEPRECATION_ERROR")
            val ripple = RippleConfiguration(
                color = TouchNoHoverRippleTheme.defaultColor(),
                rippleAlpha = TouchNoHoverRippleTheme.rippleAlpha()
            )
            // Only the content inside this provider sees the touch ripple; outside touch mode,
            // content keeps the default ripple configuration.
            CompositionLocalProvider(LocalRippleConfiguration provides ripple, content = content)
        } else {
            content()
        }
    }
}
