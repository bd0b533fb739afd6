/*
 * Shows the upgrade prompt when a free-tier user reaches a Pro feature. The dialog picks a
 * feature-specific layout or a generic one based only on whether feature is null, and each text
 * slot falls back to a generic value in the same way. Confirming first closes the dialog through
 * onDismiss and then asks the view model to upgrade, so the caller's visibility state is cleared
 * before upgradeToPro runs.
 */
package com.ixvira.desktop.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.licensing.AllProFeatureNames
import com.ixvira.desktop.licensing.GenericUpgradeBody
import com.ixvira.desktop.licensing.GenericUpgradeFinePrint
import com.ixvira.desktop.licensing.GenericUpgradeHeadline
import com.ixvira.desktop.licensing.ProFeatureInfo
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * The upgrade prompt for a Pro feature on the free tier, with the feature's copy from ProFeatures;
 * without a feature it lists every Pro feature. Its button dismisses it and calls upgradeToPro.
 */
@Composable
fun ProUpgradeDialog(
    viewModel: DesktopViewModel,
    feature: ProFeatureInfo?,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(feature?.icon ?: Icons.Default.Star, contentDescription = feature?.tooltipText) },
        title = { Text(feature?.headline ?: GenericUpgradeHeadline, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.fingerVerticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // With a feature, its name is the accent-coloured heading and its description
                // follows. The generic branch lists every Pro feature name as a bullet instead.
                if (feature != null) {
                    Text(feature.name, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    Text(feature.description)
                } else {
                    Text(GenericUpgradeBody)
                    AllProFeatureNames.forEach { Text("• $it") }
                }
                // The fine print appears in both branches, below whichever body was chosen.
                Text(GenericUpgradeFinePrint, style = MaterialTheme.typography.bodySmall)
            }
        },
        confirmButton = {
            Button(onClick = { onDismiss(); viewModel.upgradeToPro() }) {
                // A feature may supply its own button text; without one the button falls back to
                // the pro_upgrade entry.
                Text(feature?.cta ?: S("pro_upgrade"))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(S("cancel")) }
        },
    )
}
