package com.ixvira.desktop.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val Purple80 = Color(0xFFBB86FC)
val Purple40 = Color(0xFF6200EE)

// Teal-tinted palette
val Teal80 = Color(0xFF80CBC4)
val Teal40 = Color(0xFF009688)
val Orange = Color(0xFFFF9800) // tertiary
val Red = Color(0xFFE53935)
val Green = Color(0xFF43A047)

// IxviRa-specific semantic teals
val Teal80Bright = Color(0xFF26C6DA)
val TealDark = Color(0xFF00838F)            // Primary actions
val TealLight = Color(0xFF80DEEA)           // Secondary text on teal backgrounds
val TealText = Color(0xFFB2EBF2)            // Primary text on teal surfaces
val TealMuted = Color(0xFF60A0AC)           // Muted hint text on teal backgrounds
val TealDeep = Color(0xFF005662)            // Deep teal for richer backgrounds
val DarkBackgroundTeal = Color(0xFF000A0D)   // Teal-tinted dark background
val DarkSurfaceTeal = Color(0xFF00141A)      // Teal-tinted dark surface
val DarkSurfaceVariantTeal = Color(0xFF002028) // Teal-tinted surface variant (cards, panels)
val TealOutline = Color(0xFF104A55)         // Teal-tinted outline

// Neutral colors (used for scheme defaults)
val DarkBackground = Color(0xFF121212)
val DarkSurface = Color(0xFF1E1E1E)          // Lighter than background
val DarkSurfaceVariant = Color(0xFF2C2C2C)   // Even lighter for elevated surfaces
val LightBackground = Color(0xFFF5F5F5)
val LightSurface = Color(0xFFFFFFFF)
val LightSurfaceVariant = Color(0xFFE8E8E8)

// Pro license colors
val ProGold = Color(0xFFFFB300)            // Gold for Pro badges
val ProGoldDark = Color(0xFFFF8F00)        // Darker gold
/**
 * Alpha 0.12 is about 31 of 255, a faint tint of ProGold.
 */
val ProGoldSurface = Color(0xFFFFB300).copy(alpha = 0.12f) // Subtle gold tint for surfaces

// Trial status colors
val TrialBlue = Color(0xFF42A5F5)          // Calm blue for trial banner
/**
 * Alpha 0.10 is about 26 of 255, a faint tint of TrialBlue.
 */
val TrialBlueSurface = Color(0xFF42A5F5).copy(alpha = 0.10f) // Subtle blue-tinted surface
val TrialWarning = Color(0xFFFF9800)       // Orange for "X days left" nudge
val TrialExpired = Color(0xFF9E9E9E)       // Grey for expired trial state
val LicenseActive = Color(0xFF43A047)      // Green checkmark
val LicenseInactive = Color(0xFF9E9E9E)    // Grey X
val LicenseError = Color(0xFFE53935)       // Red for errors

// Feature lock overlay
val LockOverlayDark = Color.Black.copy(alpha = 0.45f)
/**
 * The light overlay uses alpha 0.25 (about 64 of 255), lighter than the 0.45 (about 115 of 255)
 * dark overlay.
 */
val LockOverlayLight = Color.Black.copy(alpha = 0.25f)

// Modifier badge colors, in dark and light variants.
val TimeSigBgDark = Color(0xFF4A148C); val TimeSigTextDark = Color(0xFFCE93D8)
val TimeSigBgLight = Color(0xFF7E57C2); val TimeSigTextLight = Color(0xFF4527A0)
val KeyBgDark = Color(0xFF7E57C2); val KeyTextDark = Color(0xFF7E57C2)
val KeyBgLight = Color(0xFF5E35B1); val KeyTextLight = Color(0xFF311B92)
val VocalistBgDark = Color(0xFF64B5F6); val VocalistTextDark = Color(0xFF64B5F6)
val VocalistBgLight = Color(0xFF1976D2); val VocalistTextLight = Color(0xFF0D47A1)
val PatchBgDark = Color(0xFFFFD54F); val PatchTextDark = Color(0xFFFFD54F)
val PatchBgLight = Color(0xFFF57F17); val PatchTextLight = Color(0xFFE65100)

/** CompositionLocal to track dark/light mode for modifier color selection. */
val LocalDarkMode = compositionLocalOf<Boolean> { true }

/**
 * Touch-mode dimension tokens.
 *
 * Read via [LocalTouchDimensions]; the active set is picked from
 * [MouseDimensions] or [TouchTargetDimensions] based on the effective
 * touch mode.
 *
 * Add new tokens here rather than scattering `if (isTouch) X else Y`
 * conditionals across the UI.
 */
data class TouchDimensions(
    // Minimum slot size for square interactive controls (hit box + min visual).
    val minTouchTarget: Dp = 36.dp,
    // Keys / digit cells: width, height, corner radius.
    val keyCellWidth: Dp = 58.dp,
    val keyCellHeight: Dp = 48.dp,
    val keyCellRadius: Dp = 10.dp,
    // Filter chips and short inline pills.
    val pillHeight: Dp = 32.dp,
    val pillRadius: Dp = 8.dp,
    val pillMinWidth: Dp = 180.dp,
    val badgePaddingH: Dp = 8.dp,
    // ScrollBar arrow buttons and equivalents (square hit boxes).
    val scrollButton: Dp = 24.dp,
    // Marker on time-signature changes.
    val timeSigMarker: Dp = 26.dp,
    // Dropdown row height.
    val dropdownItemHeight: Dp = 52.dp,
    // Editor row heights.
    val editBarHeight: Dp = 44.dp,
    val presetRowHeight: Dp = 40.dp,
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

/** Default sizes for mouse-driven use. */
val MouseDimensions = TouchDimensions()

/** Fingertip-sized dimensions used when touch mode is active. */
val TouchTargetDimensions = TouchDimensions(
    minTouchTarget = 48.dp,
    keyCellWidth = 48.dp,
    keyCellHeight = 44.dp,
    keyCellRadius = 64.dp,
    pillHeight = 44.dp,
    pillRadius = 16.dp,
    pillMinWidth = 200.dp,
    badgePaddingH = 20.dp,
    scrollButton = 48.dp,
    timeSigMarker = 16.dp,
    dropdownItemHeight = 52.dp,
    editBarHeight = 36.dp,
    presetRowHeight = 40.dp,
)

/**
 * This is a static local, so a new value recomposes the whole subtree under the provider, not only
 * the readers. Outside IxviRaTheme it falls back to MouseDimensions, just as LocalTouchMode
 * falls back to false.
 */
val LocalTouchDimensions = staticCompositionLocalOf { MouseDimensions }

/**
 * Plain-bool flag: "is the effective touch mode active right now?"
 *
 * Provided together with [LocalTouchDimensions] on every IxviRaTheme call.
 */
val LocalTouchMode = staticCompositionLocalOf { false }

/**
 * Roles not listed here keep the Material 3 defaults from darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Teal80,
    onPrimary = Color.Black,
    secondary = Purple80,
    onSecondary = Color.Black,
    tertiary = Orange,
    onTertiary = Color.Black,
    background = DarkBackground,
    onBackground = Color.White,
    surface = DarkSurface,
    onSurface = Color.White,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = Color(0xFFCCCCCC),
    error = Red,
    outline = Color(0xFF444444)
)

/**
 * Roles not listed here keep the Material 3 defaults from lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = Teal40,
    onPrimary = Color.White,
    secondary = Purple40,
    onSecondary = Color.White,
    tertiary = Orange,
    onTertiary = Color.Black,
    background = LightBackground,
    onBackground = Color(0xFF1A1A1A),
    surface = LightSurface,
    onSurface = Color(0xFF1A1A1A),
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = Color(0xFF444444),
    error = Red,
    outline = Color(0xFFCCCCCC)
)

/**
 * Wraps content in the app's colour scheme, text scale and touch-mode tokens; the defaults give
 * dark, mouse-sized UI at the environment's own font scale.
 */
@Composable
fun IxviRaTheme(
    fontScale: Float = 1.0f,
    darkMode: Boolean = true,
    isTouchMode: Boolean = false,
    content: @Composable () -> Unit
) {
    // The same darkMode flag also drives LocalDarkMode, so the modifier badge colours follow the
    // scheme.
    val colorScheme = if (darkMode) DarkColorScheme else LightColorScheme

    // Compose the environment-provided density with the app's font scale.
    val currentDensity = LocalDensity.current
    // Only fontScale is multiplied; density stays as the environment gives it, so dp sizes are
    // unchanged and only sp text grows. For example, a system scale of 1.25 with fontScale 1.2
    // gives 1.5, and fontScale 1.0 leaves text as the environment sets it.
    val scaledDensity = Density(
        density = currentDensity.density,
        fontScale = currentDensity.fontScale * fontScale
    )

    // All four locals are provided in one call, so LocalTouchMode and LocalTouchDimensions always
    // agree, and LocalDarkMode always matches the colour scheme chosen above.
    CompositionLocalProvider(
        LocalDensity provides scaledDensity,
        LocalDarkMode provides darkMode,
        LocalTouchDimensions provides if (isTouchMode) TouchTargetDimensions else MouseDimensions,
        LocalTouchMode provides isTouchMode
    ) {
        // isTouchMode is passed here as well as through LocalTouchMode, so both must come from the
        // same flag.
        com.ixvira.desktop.ui.widgets.themeContent(
            colorScheme = colorScheme,
            isTouchMode = isTouchMode,
            content = content
        )
    }
}
