/*
 * Renders the screen for finding and joining a host, either on the local network or over the
 * internet, as chosen by the view model's internet-mode flag. ConnectScreen collects the
 * discovered hosts, connection state, internet mode and wrong-password flag from DesktopViewModel
 * as Compose state, so each new value recomposes the screen. Tapping a card calls the view model's
 * direct or internet connect helper. An internet host whose port is 1 first opens PasswordDialog,
 * and the LAN-only manual button opens ManualConnectDialog. Visibility of those two dialogs lives
 * in remembered local state, while the wrong-password alert is raised and cleared through the view
 * model.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiFind
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.network.client.ConnectionState
import com.ixvira.desktop.network.client.DiscoveredHost
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.ui.theme.Teal80
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.connectToHostDirect
import com.ixvira.desktop.viewmodel.connectToInternetHost

/**
 * The Column lays out the title, banners, search row, host area and manual button from top to
 * bottom. The host area takes weight(1f) in both of its branches, so the manual button stays
 * pinned at the bottom. The dialogs are declared after the Column, so they are composed on top of
 * it rather than laid out inside it.
 */
@Composable
fun ConnectScreen(viewModel: DesktopViewModel) {
    // These collectAsState subscriptions mean any emission from the view model's flows recomposes
    // this screen with the new value.
    val discoveredHosts by viewModel.discoveredHosts.collectAsState()
    val connectionState by viewModel.connectionState.collectAsState()
    val isInternetMode by viewModel.isInternetMode.collectAsState()
    // Remembered local state, so it resets to false whenever ConnectScreen leaves the composition
    // and comes back.
    var showManualDialog by remember { mutableStateOf(false) }
    // Holds the host that is waiting for a password, with null meaning no dialog is shown. Storing
    // the whole host gives the dialog both the name it displays and the address it connects to.
    var showPasswordDialog by remember { mutableStateOf<DiscoveredHost?>(null) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title bar with back button
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Disconnect is requested before switching to HOME, and both happen in the same click
            // in that order.
            IconButton(onClick = {
                viewModel.disconnect()
                viewModel.navigateTo(Screen.HOME)
            }) {
                Icon(Icons.Default.ArrowBack, contentDescription = S("desktop_back"), tint = MaterialTheme.colorScheme.onSurface)
            }
            // weight(1f) gives the title all the row width left after the back button.
            Text(
                S("connect_find_host"),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }

        // Info banner for LAN mode
        if (!isInternetMode) {
            // Shown only in LAN mode. The background uses the same orange as the icon and text at
            // 12% alpha, giving a tinted strip behind full-strength content.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(10.dp),
                color = androidx.compose.ui.graphics.Color(0xFFFF9800).copy(alpha = 0.12f),
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Default.Info,
                        null,
                        tint = androidx.compose.ui.graphics.Color(0xFFFF9800),
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        S("connect_ensure_host"),
                        color = androidx.compose.ui.graphics.Color(0xFFFF9800),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }

        // Connection state feedback
        when (connectionState) {
            // Only CONNECTING and RECONNECTING produce feedback. Every other state falls to the
            // empty else branch, so the bar and label vanish as soon as the state moves on.
            ConnectionState.CONNECTING -> {
                // No progress value is passed, so the bar is the indeterminate, continuously
                // animating variant.
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = Teal80,
                )
                Text(
                    S("connect_connecting"),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = Teal80,
                )
            }
            // Same layout as CONNECTING, but orange instead of Teal80 so a retry is visually
            // distinct from a first attempt.
            ConnectionState.RECONNECTING -> {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = Orange,
                )
                Text(
                    S("connect_reconnecting"),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = Orange,
                )
            }
            else -> {}
        }

        Spacer(Modifier.height(16.dp))

        // Searching indicator
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Drawn unconditionally, with no progress value, so the spinner keeps turning whether
            // or not any hosts have been found yet.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Teal80,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(12.dp))
            // Only the label text depends on the mode; the spinner beside it is the same in both
            // modes.
            Text(
                if (isInternetMode) S("connect_searching_internet") else S("connect_searching"),
                color = androidx.compose.ui.graphics.Color.Gray,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        Spacer(Modifier.height(16.dp))

        // Host list
        if (discoveredHosts.isEmpty()) {
            // The empty state takes the same weight(1f) slot the list would use, so the manual
            // button does not jump when the first host appears.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Default.WifiFind,
                        contentDescription = S("search"),
                        modifier = Modifier.size(64.dp),
                        tint = androidx.compose.ui.graphics.Color.Gray,
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(S("connect_no_hosts"), color = androidx.compose.ui.graphics.Color.Gray)
                    Text(
                        S("connect_ensure_host"),
                        color = androidx.compose.ui.graphics.Color.DarkGray,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(12.dp))
                    // Horizontal padding keeps this longer hint narrower than the lines above it
                    // so it wraps inside the centered column.
                    Text(
                        S("connect_vpn_hint"),
                        modifier = Modifier.padding(horizontal = 32.dp),
                        color = androidx.compose.ui.graphics.Color(0xFFFF9800),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        } else {
            // The state is shared by LazyColumn and fingerScroll so both act on one scroll
            // position. Because it is remembered inside the non-empty branch, it is dropped when
            // the list empties and starts again at the top once hosts return.
            val connectListState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.weight(1f).fingerScroll(connectListState),
                state = connectListState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The mode is checked per item, so every card in the list follows whatever
                // isInternetMode holds at that recomposition.
                items(discoveredHosts) { host ->
                    if (isInternetMode) {
                        // For internet hosts the port field carries a lock marker rather than a
                        // network port. A host with port 1 is stored in showPasswordDialog, which
                        // opens PasswordDialog on the next recomposition. Any other port connects
                        // at once.
                        InternetHostCard(
                            host = host,
                            onClick = {
                                if (host.port == 1) {
                                    // Locked: ask for password first
                                    showPasswordDialog = host
                                } else {
                                    // Only the address is passed for internet hosts.
                                    // InternetHostCard shows that same address as the room
                                    // identifier.
                                    viewModel.connectToInternetHost(host.address)
                                }
                            },
                        )
                    } else {
                        // LAN hosts connect straight away with their advertised address and port,
                        // and no dialog is shown.
                        HostCard(
                            host = host,
                            onClick = { viewModel.connectToHostDirect(host.address, host.port) },
                        )
                    }
                }
            }
        }

        // Manual connect button
        if (!isInternetMode) {
            // Offered only in LAN mode. It just raises the local flag; the dialog below does the
            // actual work.
            Button(
                onClick = { showManualDialog = true },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ),
            ) {
                Icon(Icons.Default.Edit, contentDescription = S("desktop_manual_connect"))
                Spacer(Modifier.width(8.dp))
                Text(S("connect_manual"))
            }
        }
    }

    // Manual connect dialog
    if (showManualDialog) {
        // onConnect starts the connection and then clears the flag, so the dialog closes after the
        // request is made. Dismissing only clears the flag.
        ManualConnectDialog(
            onDismiss = { showManualDialog = false },
            onConnect = { address, port ->
                viewModel.connectToHostDirect(address, port)
                showManualDialog = false
            },
        )
    }

    // Password dialog for locked Internet hosts
    showPasswordDialog?.let { host ->
        PasswordDialog(
            hostName = host.name,
            onDismiss = { showPasswordDialog = null },
            onConnect = { password ->
                viewModel.connectToInternetHost(host.address, password)
                showPasswordDialog = null
            },
        )
    }

    // Wrong password / connection failed dialog
    val wrongPasswordDialog by viewModel.wrongPasswordDialog.collectAsState()
    // This flag is owned by the view model, not this screen. Both the outside-tap and OK paths
    // call dismissWrongPasswordDialog, so the view model must clear it for the alert to close.
    if (wrongPasswordDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissWrongPasswordDialog() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissWrongPasswordDialog() }) {
                    Text(S("ok"))
                }
            },
            icon = { Icon(Icons.Default.Lock, contentDescription = null) },
            title = { Text(S("connect_failed_title"), fontWeight = FontWeight.Bold) },
            text = { Text(S("connect_wrong_password")) },
        )
    }
}

/**
 * The whole card is one click target. It shows the host name over its "address:port" pair and has
 * no lock handling, unlike InternetHostCard.
 */
@Composable
private fun HostCard(host: DiscoveredHost, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Wifi,
                contentDescription = "Host",
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    host.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "${host.address}:${host.port}",
                    color = androidx.compose.ui.graphics.Color.Gray,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Icon(
                Icons.Default.ArrowForward,
                contentDescription = "Connect",
                tint = Teal80,
            )
        }
    }
}

/**
 * Keeps the address and port as text while the user types and converts them only when Connect is
 * pressed. The caller decides what happens with the result and closes the dialog.
 */
@Composable
private fun ManualConnectDialog(
    onDismiss: () -> Unit,
    onConnect: (String, Int) -> Unit,
) {
    var address by remember { mutableStateOf("") }
    // Port is kept as a String, seeded from DesktopHost.PORT, so the field can be cleared or
    // edited freely without a parse on every keystroke.
    var port by remember { mutableStateOf(DesktopHost.PORT.toString()) }

    // Connect stays disabled while the address is blank, including whitespace-only input. The port
    // is parsed with toIntOrNull, so empty or non-numeric text such as "abc" falls back to
    // DesktopHost.PORT. The address is passed exactly as typed.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onConnect(address, port.toIntOrNull() ?: DesktopHost.PORT) },
                enabled = address.isNotBlank(),
            ) { Text(S("connect_btn")) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(S("cancel")) }
        },
        title = { Text(S("connect_manual_title")) },
        text = {
            Column {
                // The placeholder is only a visual hint and never becomes the value, so an
                // untouched field keeps Connect disabled.
                OutlinedTextField(
                    value = address,
                    onValueChange = { address = it },
                    modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                    label = { Text(S("connect_ip")) },
                    placeholder = { Text("192.168.1.100") },
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                // KeyboardType.Number only hints which keyboard to show, and the field still
                // accepts any text. That is why the confirm button needs the toIntOrNull fallback.
                OutlinedTextField(
                    value = port,
                    onValueChange = { port = it },
                    modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                    label = { Text(S("connect_port")) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
            }
        },
    )
}

/**
 * Same card layout as HostCard, but with a globe icon, the address shown through the room-id
 * format string instead of address:port, and a lock icon for port-1 hosts. The click handler
 * supplied by ConnectScreen decides whether a password is asked for.
 */
@Composable
private fun InternetHostCard(host: DiscoveredHost, onClick: () -> Unit) {
    // A port of 1 marks a password-protected session
    val isLocked = host.port == 1
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Public,
                contentDescription = "Internet Host",
                modifier = Modifier.size(32.dp),
                tint = androidx.compose.ui.graphics.Color(0xFF2196F3),
            )
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    host.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // String.format inserts the host address into the localized S("connect_room_id")
                // pattern, so that pattern needs a matching format specifier for the address to
                // appear.
                Text(
                    String.format(S("connect_room_id"), host.address),
                    color = androidx.compose.ui.graphics.Color.Gray,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The lock icon and its spacer are added together, so an unlocked card has only the
            // arrow at its end and no extra gap.
            if (isLocked) {
                Icon(
                    Icons.Default.Lock,
                    contentDescription = S("connect_session_locked"),
                    modifier = Modifier.size(20.dp),
                    tint = androidx.compose.ui.graphics.Color(0xFFFF9800),
                )
                Spacer(Modifier.width(8.dp))
            }
            Icon(
                Icons.Default.ArrowForward,
                contentDescription = "Connect",
                tint = Teal80,
            )
        }
    }
}

/**
 * Collects a password for a locked internet host and passes it to onConnect exactly as typed. The
 * caller starts the connection and clears the dialog state. Both pieces of state are remembered
 * here, so reopening the dialog starts empty and masked.
 */
@Composable
private fun PasswordDialog(
    hostName: String,
    onDismiss: () -> Unit,
    onConnect: (String) -> Unit,
) {
    var password by remember { mutableStateOf("") }
    // Starts false, so the password is masked until the eye button is pressed.
    var passwordVisible by remember { mutableStateOf(false) }

    // Connect stays disabled while the password is blank, which also blocks passwords made only of
    // spaces.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onConnect(password) },
                enabled = password.isNotBlank(),
            ) { Text(S("connect_btn")) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(S("cancel")) }
        },
        icon = { Icon(Icons.Default.Lock, contentDescription = null) },
        title = { Text(S("connect_password_title")) },
        text = {
            Column(horizontalAlignment = Alignment.Start) {
                // Explains why a password is needed, reusing the same string as the lock icon's
                // content description on InternetHostCard.
                Text(
                    S("connect_session_locked"),
                    color = androidx.compose.ui.graphics.Color.Gray,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(12.dp))
                // The visual transformation only changes how the text is drawn. The stored
                // password is the same whether it is masked or shown.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                    label = { Text(S("password")) },
                    visualTransformation = if (passwordVisible)
                        VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            // The icon shows the action the button will take: VisibilityOff while
                            // the text is visible, Visibility while it is masked.
                            Icon(
                                if (passwordVisible) Icons.Default.VisibilityOff
                                else Icons.Default.Visibility,
                                contentDescription = null,
                            )
                        }
                    },
                    singleLine = true,
                )
            }
        },
    )
}
