/*
 * Turns a trial state and a day count into a banner style, then draws it as a full-width row.
 * TrialBanner first calls bannerStyle, which picks the colors, icon, message and optional button
 * label for the state. The row then shows the icon, the message filling the free width, the button
 * only when a label exists, and a close button only when a dismiss callback is given.
 */
package com.ixvira.desktop.licensing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.ui.theme.LicenseError
import com.ixvira.desktop.ui.theme.TrialBlue
import com.ixvira.desktop.ui.theme.TrialExpired
import com.ixvira.desktop.ui.theme.TrialWarning

/**
 * Holds everything that changes with the trial state; a null ctaText means the banner shows no
 * action button.
 */
private data class BannerStyle(
    val bgColor:   Color,
    val textColor: Color,
    val icon:      ImageVector,
    val message:   String,
    val ctaText:   String?,
)

private fun bannerStyle(daysRemaining: Int, state: TrialState): BannerStyle {
    /**
     * Picks singular or plural: 1 gives "1 day", 3 gives "3 days", and 0 gives "0 days".
     */
    val days = if (daysRemaining == 1) "1 day" else "$daysRemaining days"
    return when (state) {
        // An active trial only informs, so it offers no button.
        TrialState.ACTIVE -> BannerStyle(
            TrialBlue.copy(alpha = 0.12f), TrialBlue, Icons.Default.Star,
            "Pro Trial — $days remaining · All Pro features unlocked", null,
        )
        // Each state's background is its text color at low alpha (0.15 here, 0.12 for the active
        // state), so the tint stays in one hue.
        TrialState.WARNING -> BannerStyle(
            TrialWarning.copy(alpha = 0.15f), TrialWarning, Icons.Default.Schedule,
            "Your Pro trial ends in $days", "Upgrade to Pro",
        )
        TrialState.LAST_DAY -> BannerStyle(
            LicenseError.copy(alpha = 0.15f), LicenseError, Icons.Default.Warning,
            "Only $days left in your Pro trial", "Upgrade to Pro",
        )
        // The expired message does not use the day count, and its button asks for a license key
        // instead of an upgrade.
        TrialState.EXPIRED -> BannerStyle(
            TrialExpired.copy(alpha = 0.15f), TrialExpired, Icons.Default.Schedule,
            "Your Pro trial has ended · Free: 5 setlists, basic features", "Enter License Key",
        )
    }
}

/**
 * One-line trial notice above a screen. A null [onDismiss] shows no close button, so the banner
 * cannot be hidden; [onAction] is the call-to-action button's.
 */
@Composable
fun TrialBanner(
    daysRemaining: Int,
    state: TrialState,
    onDismiss: (() -> Unit)?,
    onAction: () -> Unit,
) {
    val style = bannerStyle(daysRemaining, state)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(style.bgColor)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no content description; the message text carries the
        // meaning.
        Icon(style.icon, contentDescription = null, tint = style.textColor, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(10.dp))
        // Weight 1 lets the message take all the width left over, which pushes any buttons to the
        // row's end.
        Text(
            style.message,
            color = style.textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f),
        )
        // For the active state ctaText is null, so onAction is never offered there.
        style.ctaText?.let { cta ->
            TextButton(onClick = onAction) {
                Text(cta, color = style.textColor, fontWeight = FontWeight.Bold)
            }
        }
        if (onDismiss != null) {
            IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Dismiss", tint = style.textColor)
            }
        }
    }
}
