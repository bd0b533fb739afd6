/*
 * Draws the license panel of a settings column, choosing one of three layouts from the current
 * license status: an active Pro license with a masked key, a running trial with a countdown bar,
 * or the free tier. All inputs arrive as Compose State holders, so reading their values during
 * composition redraws the panel when the status, key or trial days change. Upgrade and feature
 * buttons pass straight to the view model. The deactivate button only raises a shared flag.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.ui.theme.LicenseActive as licenseActive
import com.ixvira.desktop.ui.theme.Red as red
import com.ixvira.desktop.ui.theme.TrialBlue as trialBlue
import com.ixvira.desktop.ui.theme.TrialWarning as trialWarning
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Extends ColumnScope so its rows, spacers and buttons stack directly inside the caller's Column
 * rather than in a column of its own.
 */
@Composable
internal fun ColumnScope.LicenseSectionContent(
    goldColor: Color,
    licenseStatus: State<LicenseStatus>,
    currentLicenseKey: State<String?>,
    showDeactivateConfirm: MutableState<Boolean>,
    trialDaysRemaining: State<Int>,
    viewModel: DesktopViewModel,
) {
    // The status is read once, so every branch below works from the same value during this
    // composition.
    val status = licenseStatus.value
    // Any status not named in a branch falls to the empty else branch and draws nothing.
    when (status) {
        LicenseStatus.PRO -> {
            // Active Pro license
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(20.dp), tint = licenseActive)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("IxviRa Pro", color = licenseActive, fontWeight = FontWeight.Bold)
                    // Keep the first 10 characters, mask letters and digits after that
                    val maskedKey = currentLicenseKey.value?.let { key ->
                        if (key.length >= 10) key.take(10) + key.drop(10).replace(Regex("[A-Z0-9]"), "*")
                        else key
                    } ?: ""
                    // For example, the key "ABCD-EFGH-IJKL-MNOP" becomes "ABCD-EFGH-****-****".
                    // Only uppercase letters and digits are replaced, so hyphens and lowercase
                    // letters stay. Keys under ten characters are shown whole, and a null key
                    // leaves just the label.
                    Text("Licensed to: $maskedKey", color = Color.Gray, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            OutlinedButton(onClick = { }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
                Text("Manage Subscription")
            }
            Spacer(Modifier.height(8.dp))
            // Deactivation is not done here: the click only sets showDeactivateConfirm to true,
            // leaving the confirmation and the real deactivation to whatever code observes that
            // flag.
            OutlinedButton(
                onClick = { showDeactivateConfirm.value = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = red),
                border = BorderStroke(1.dp, red.copy(alpha = 0.3f))
            ) { Text("Deactivate License") }
        }

        LicenseStatus.TRIAL -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Star, null, modifier = Modifier.size(20.dp), tint = trialBlue)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("Pro Trial Active", color = trialBlue, fontWeight = FontWeight.Bold)
                    Text("${trialDaysRemaining.value} days remaining · All Pro features unlocked", color = Color.Gray, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(12.dp))
            // Trial progress bar
            val used = (30 - trialDaysRemaining.value).coerceAtLeast(0)
            // Progress counts days used out of a 30-day trial, so 21 days remaining gives used 9
            // and a bar at 0.3. More than 30 days remaining is held at 0 by the coerceAtLeast
            // above.
            val progress = used / 30f
            LinearProgressIndicator(
                progress = { progress }, modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                color = if (trialDaysRemaining.value <= 1) red else if (trialDaysRemaining.value <= 4) trialWarning else trialBlue,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )
            Spacer(Modifier.height(16.dp))
            // Both the trial and free layouts call the same upgradeToPro action on the view model,
            // so any change to upgrade handling lives there, not in this panel.
            Button(onClick = { viewModel.upgradeToPro() }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = goldColor), contentPadding = PaddingValues(vertical = 12.dp)) {
                Text("Upgrade to Pro — \$9.99/mo")
            }
        }

        // CHECKING shares the free layout, so while the status is still being resolved the user
        // sees the free tier and its upgrade offer, not an empty panel.
        LicenseStatus.FREE, LicenseStatus.CHECKING -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Person, null, modifier = Modifier.size(20.dp), tint = Color.Gray)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("IxviRa Free", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                    Text("5 setlists · Basic features", color = Color.Gray, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            Button(onClick = { viewModel.upgradeToPro() }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.buttonColors(containerColor = goldColor), contentPadding = PaddingValues(vertical = 12.dp)) {
                Text("Upgrade to Pro — \$9.99/mo")
            }
            Spacer(Modifier.height(8.dp))
            // This secondary button uses the gold colour at 40 percent alpha for its border,
            // setting it apart from the filled upgrade button above it.
            OutlinedButton(onClick = { viewModel.openProFeatures() }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.outlinedButtonColors(contentColor = goldColor), border = BorderStroke(1.dp, goldColor.copy(alpha = 0.4f))) {
                Text("See what's included")
            }
        }
        else -> {}
    }
}
