/*
 * Builds the two trial dialogs: a welcome prompt when the Pro trial begins, and an expiry prompt
 * when the trial or a license has run out. Both use ProFeatureList, so the bullet list of Pro
 * features comes from AllProFeatureNames in one place and is the same in each. The dialogs keep no
 * state. The caller decides when to show them and handles each choice through the onConfirm and
 * onDismiss callbacks. A click outside a dialog is treated the same as its dismiss button.
 */
package com.ixvira.desktop.licensing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.ui.theme.ProGold
import com.ixvira.desktop.ui.theme.TrialBlue
import com.ixvira.desktop.ui.theme.TrialExpired

/** The list of Pro features both trial dialogs show under their text. */
@Composable
private fun ProFeatureList(intro: String) {
    // Items are 4 dp apart. The intro line sits above one bullet per name, in AllProFeatureNames
    // order, each in the small body style.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(intro)
        AllProFeatureNames.forEach { Text("• $it", style = MaterialTheme.typography.bodySmall) }
    }
}

/** Shown on the first launch, when the 30-day trial starts. [onConfirm] leads to Settings. */
@Composable
fun TrialWelcomeDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside and pressing Got it both call onDismiss, so the caller cannot tell them
    // apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Star, contentDescription = null, tint = TrialBlue) },
        title = { Text("Welcome to your 30-day Pro trial", fontWeight = FontWeight.Bold) },
        text = { ProFeatureList("Every Pro feature is unlocked for the next 30 days, no key needed:") },
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = TrialBlue)) {
                Text("View in Settings")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Got it") } },
    )
}

/**
 * Shown once the trial (or, with [isTrial] false, a license) has run out. [onConfirm] leads to
 * license activation; [onDismiss] carries on with the free tier.
 */
@Composable
fun TrialExpiredDialog(
    isTrial: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only the title depends on isTrial; the icon, body text and buttons are the same for an ended
    // trial and an ended license.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Schedule, contentDescription = null, tint = TrialExpired) },
        title = {
            Text(
                if (isTrial) "Your Pro trial has ended" else "Your Pro license has ended",
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            ProFeatureList(
                "You're now on IxviRa Free: 5 setlists and the basic features. Your songs and " +
                    "setlists are kept. Enter a license key to get back:"
            )
        },
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = ProGold)) {
                Text("Enter License Key")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Continue with Free") } },
    )
}
