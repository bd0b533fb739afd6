/*
 * Draws the home screen: an optional card for an active session, entry cards for hosting and
 * joining, navigation cards, and the Pro tools, followed by every dialog the screen can open. Each
 * dialog is driven by a flag remembered here and is drawn only while that flag is true. The flows
 * are therefore chains of flags: a card sets one flag, and the dialog's buttons clear it and then
 * set the next flag or call the view model. Pro gating comes from the license status flow, and a
 * locked action opens ProUpgradeDialog through proFeature instead of running.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiFind
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.licensing.ProFeatures
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.ui.ProUpgradeDialog
import com.ixvira.desktop.ui.components.HomeScreenGuideDialog
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.util.DeviceIdentity
import com.ixvira.desktop.util.FirewallHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.NetworkRole
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.guideKey
import com.ixvira.desktop.viewmodel.startClientDiscovery
import com.ixvira.desktop.viewmodel.startHost
import com.ixvira.desktop.viewmodel.startInternetHost

/**
 * Reads the network role, the license status and the guide flags from the view model, and
 * recomposes when any of them changes.
 */
@Composable
fun HomeScreen(viewModel: DesktopViewModel) {
    val role by viewModel.networkRole.collectAsState()
    val licenseStatus by viewModel.licenseStatus.collectAsState()
    val guideShown by viewModel.guideShown.collectAsState()
    // A trial counts as Pro, the same as an active licence.
    val isPro = licenseStatus == LicenseStatus.PRO || licenseStatus == LicenseStatus.TRIAL
    // These four flags stay as MutableState objects, not delegated vars, because they are passed
    // as objects to the callback builders used by the hosting dialogs.
    val showConnectionTypeDialog = remember { mutableStateOf(false) }
    val showHotspotWarning = remember { mutableStateOf(false) }
    val showHostConfirmDialog = remember { mutableStateOf(false) }
    val showInternetHostSetup = remember { mutableStateOf(false) }
    var showFirewallDialog by remember { mutableStateOf(false) }
    var showClientModeDialog by remember { mutableStateOf(false) }
    // The id of the Pro feature whose upgrade prompt is open, or null when none is open.
    var proFeature by remember { mutableStateOf<String?>(null) }

    // The main content scrolls as one column with 24 dp padding and 12 dp gaps; the dialogs below
    // sit outside it.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The session card appears for any role other than NONE. Any role that is not HOST is
        // labelled as client.
        if (role != NetworkRole.NONE) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(
                        S("home_session_active_as").format(if (role == NetworkRole.HOST) S("home_host") else S("home_client")),
                        fontWeight = FontWeight.Bold, color = Orange,
                    )
                    Text(S("home_device").format(DeviceIdentity.getDeviceName()), style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(8.dp))
                    // Returning leads to the performance screen, the same target as the
                    // Performance card further down.
                    Button(onClick = { viewModel.navigateTo(Screen.PERFORMANCE) }) { Text(S("home_return_performance")) }
                }
            }
        }

        Text(S("home_start_session"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // Hosting is gated. Without Pro the card shows a lock, and a click opens the host_mode
        // upgrade prompt instead of the connection type dialog.
        HomeCard(Icons.Default.Wifi, S("home_start_host"), S("home_host_subtitle"), locked = !isPro) {
            if (isPro) showConnectionTypeDialog.value = true else proFeature = "host_mode"
        }
        // Joining is never locked, so a free-tier user can still connect as a client.
        HomeCard(Icons.Default.WifiFind, S("home_join_client"), S("home_client_subtitle")) { showClientModeDialog = true }

        Text(S("home_manage"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        HomeCard(Icons.Default.PlayCircle, S("home_performance")) { viewModel.navigateTo(Screen.PERFORMANCE) }
        HomeCard(Icons.Default.MusicNote, S("home_songs")) { viewModel.navigateTo(Screen.SONGS) }
        HomeCard(Icons.Default.QueueMusic, S("home_setlists")) { viewModel.navigateTo(Screen.SETLISTS) }
        HomeCard(Icons.Default.Settings, S("home_settings")) { viewModel.navigateTo(Screen.SETTINGS) }

        Text(S("home_pro_tools"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // Same gate as hosting: free users get the sample_trimmer upgrade prompt rather than the
        // trimmer screen.
        HomeCard(Icons.Default.ContentCut, S("home_sample_trimmer"), S("home_sample_trimmer_desc"), locked = !isPro) {
            if (isPro) viewModel.navigateTo(Screen.SAMPLE_TRIMMER) else proFeature = "sample_trimmer"
        }
    }

    // A missing entry counts as unseen, so the guide keeps appearing until markGuideSeen has
    // recorded the home screen.
    if (guideShown[guideKey(Screen.HOME)] != true) {
        HomeScreenGuideDialog(onDismiss = { viewModel.markGuideSeen(Screen.HOME) })
    }

    // ProFeatures is looked up by the stored id. Dismissing clears proFeature, which removes the
    // dialog on the next recomposition. A null lookup result makes ProUpgradeDialog fall back to
    // its generic list.
    proFeature?.let { id -> ProUpgradeDialog(viewModel, ProFeatures[id], onDismiss = { proFeature = null }) }

    // Hosting: connection type → (hotspot warning) → confirm → (firewall) → the LAN host; or the internet host.
    if (showConnectionTypeDialog.value) {
        // This dialog has no confirm button. Each of the three cards is a choice, and the
        // callbacks built from the flags decide which dialog comes next.
        AlertDialog(
            onDismissRequest = HideConnectionTypeDialog(showConnectionTypeDialog),
            confirmButton = {},
            dismissButton = { TextButton(onClick = HideConnectionTypeDialog(showConnectionTypeDialog)) { Text(S("cancel")) } },
            title = { Text(S("host_connection_type")) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    HomeCard(Icons.Default.Wifi, S("host_same_wifi"), S("host_same_wifi_desc"),
                        onClick = HideConnectionTypeShowHostConfirm(showConnectionTypeDialog, showHostConfirmDialog))
                    HomeCard(Icons.Default.WifiTethering, S("host_phone_hotspot"), S("host_phone_hotspot_desc"),
                        onClick = HideConnectionTypeShowHotspotWarning(showConnectionTypeDialog, showHotspotWarning))
                    HomeCard(Icons.Default.Public, S("host_internet_mode"), S("host_internet_mode_desc"),
                        onClick = HideConnectionTypeShowInternetHostSetup(showConnectionTypeDialog, showInternetHostSetup))
                }
            },
        )
    }
    if (showHotspotWarning.value) {
        // Shown while showHotspotWarning is set. Its confirm callback also receives
        // showHostConfirmDialog, which is how this step links to the host confirmation.
        AlertDialog(
            onDismissRequest = HideHotspotWarning(showHotspotWarning),
            confirmButton = {
                TextButton(onClick = HideHotspotWarningShowHostConfirm(showHotspotWarning, showHostConfirmDialog)) {
                    Text(S("host_not_provider"))
                }
            },
            dismissButton = { TextButton(onClick = HideHotspotWarning(showHotspotWarning)) { Text(S("cancel")) } },
            text = { Text(S("host_hotspot_warning")) },
        )
    }
    if (showHostConfirmDialog.value) {
        // Starting hides this dialog first. It then either starts the LAN host at once or, when
        // rulesExist reports no rules, hands over to the firewall dialog.
        AlertDialog(
            onDismissRequest = { showHostConfirmDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showHostConfirmDialog.value = false
                    // FirewallHelper reports the rules present off Windows, so only Windows asks.
                    if (FirewallHelper.rulesExist()) viewModel.startHost() else showFirewallDialog = true
                }) { Text(S("host_start")) }
            },
            dismissButton = { TextButton(onClick = { showHostConfirmDialog.value = false }) { Text(S("cancel")) } },
            title = { Text(S("host_confirm_title")) },
            text = { Text(S("host_confirm_msg")) },
        )
    }
    if (showFirewallDialog) {
        // Allowing adds rules for both the host port and the UDP beacon port, then starts the
        // host. Cancelling closes the dialog without starting anything.
        AlertDialog(
            onDismissRequest = { showFirewallDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showFirewallDialog = false
                    FirewallHelper.addFirewallRules(DesktopHost.PORT, DesktopHost.UDP_BEACON_PORT)
                    viewModel.startHost()
                }) { Text(S("host_firewall_allow")) }
            },
            dismissButton = { TextButton(onClick = { showFirewallDialog = false }) { Text(S("cancel")) } },
            title = { Text(S("host_firewall_title")) },
            text = { Text(S("host_firewall_msg")) },
        )
    }
    if (showInternetHostSetup.value) {
        // Remembered inside the if, so the name and password are forgotten whenever the dialog
        // closes and start empty the next time it opens.
        var name by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        // Start stays disabled until the name has a non-blank character. The name is trimmed
        // before use, but the password is passed as typed and may be empty.
        AlertDialog(
            onDismissRequest = { showInternetHostSetup.value = false },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = {
                    showInternetHostSetup.value = false
                    viewModel.startInternetHost(name.trim(), password)
                }) { Text(S("host_start")) }
            },
            dismissButton = { TextButton(onClick = { showInternetHostSetup.value = false }) { Text(S("cancel")) } },
            title = { Text(S("host_internet_setup_title")) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(name, { name = it }, label = { Text(S("host_name_label")) },
                        placeholder = { Text(S("host_name_hint")) }, singleLine = true,
                        modifier = Modifier.showTouchKeyboardOnFocus())
                    // PasswordVisualTransformation masks only what is drawn; the password state
                    // still holds the typed text.
                    OutlinedTextField(password, { password = it }, label = { Text(S("host_password_label")) },
                        placeholder = { Text(S("host_password_hint")) }, singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.showTouchKeyboardOnFocus())
                }
            },
        )
    }

    // Joining: local network or internet, then Connect.
    if (showClientModeDialog) {
        // Like the connection type dialog, this one has no confirm button. Each card closes it and
        // starts discovery, with internet false for the local network and true for internet mode.
        AlertDialog(
            onDismissRequest = { showClientModeDialog = false },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showClientModeDialog = false }) { Text(S("cancel")) } },
            title = { Text(S("client_mode_title")) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    HomeCard(Icons.Default.Wifi, S("client_local_network"), S("client_local_network_desc")) {
                        showClientModeDialog = false
                        viewModel.startClientDiscovery(internet = false)
                    }
                    HomeCard(Icons.Default.Public, S("client_internet_mode"), S("client_internet_mode_desc")) {
                        showClientModeDialog = false
                        viewModel.startClientDiscovery(internet = true)
                    }
                }
            },
        )
    }
}

/**
 * A full-width clickable card with an icon, a bold title and an optional subtitle. locked adds a
 * trailing lock icon but leaves onClick active, so callers decide what a locked click does.
 */
@Composable
private fun HomeCard(icon: ImageVector, title: String, subtitle: String? = null, locked: Boolean = false, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(28.dp))
            Spacer(Modifier.width(16.dp))
            // The text column takes the remaining width, which pushes the lock icon to the right
            // edge.
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold)
                subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            if (locked) Icon(Icons.Default.Lock, contentDescription = "Pro", tint = Orange)
        }
    }
}
