/*
 * Lets the user type a license key and submit it, keeping the key and an ActivationUiState in
 * local remembered state. Pressing Activate sets Loading and passes the trimmed key to
 * viewModel.activateLicense. Its callback maps the ActivationResult to Success, NetworkError or
 * Error, and the area under the button renders whichever state is current. Loading and Success
 * disable both the field and the button, so a running or finished activation cannot be
 * resubmitted. Either error state leaves them enabled for a retry.
 */
package com.ixvira.desktop.licensing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.LicenseActive
import com.ixvira.desktop.ui.theme.LicenseError
import com.ixvira.desktop.ui.theme.ProGold
import com.ixvira.desktop.ui.theme.TrialWarning
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Entry of a bought license key. Activate hands the key to LicenseManager through the view model
 * and shows its answer; the messages are the ones LicenseManager gives.
 */
@Composable
fun LicenseActivationScreen(
    viewModel: DesktopViewModel,
    onBack: () -> Unit,
) {
    // Both values are remembered only for as long as this screen stays in composition. Leaving and
    // coming back starts again with an empty key and Idle.
    var key by remember { mutableStateOf("") }
    var uiState by remember { mutableStateOf<ActivationUiState>(ActivationUiState.Idle) }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = S("back"), tint = MaterialTheme.colorScheme.onSurface)
            }
            Text(
                "Activate IxviRa Pro",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }

        // widthIn caps the form at 520 dp, so it does not stretch across a wide window.
        Column(
            modifier = Modifier.widthIn(max = 520.dp).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                "Enter the license key from your purchase. Activation needs the internet once; after " +
                    "that Pro works offline.",
                color = Color.Gray,
            )
            // The field is disabled during Loading and Success, so the key cannot change
            // mid-request or after activation. Either error state keeps it editable.
            OutlinedTextField(
                value = key,
                onValueChange = { key = it },
                modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                label = { Text("License key") },
                placeholder = { Text("PSYNC-XXXX-XXXX-XXXX") },
                singleLine = true,
                enabled = uiState !is ActivationUiState.Loading && uiState !is ActivationUiState.Success,
            )
            // The enabled check uses the untrimmed key, but isNotBlank already ignores whitespace,
            // so a whitespace-only key never reaches activateLicense. trim removes spaces pasted
            // around a real key.
            Button(
                onClick = {
                    uiState = ActivationUiState.Loading
                    viewModel.activateLicense(key.trim()) { result ->
                        uiState = when (result) {
                            is ActivationResult.Success ->
                                ActivationUiState.Success(result.devicesUsed, result.maxDevices)
                            // LicenseManager marks failures to reach the server with these codes.
                            is ActivationResult.Error ->
                                if (result.code == "network_error" || result.code == "timeout")
                                    // Network errors and timeouts get their own state, shown with
                                    // a wifi-off icon in the warning color, apart from other
                                    // failures. Any other error code falls through to the plain
                                    // Error state.
                                    ActivationUiState.NetworkError(result.message)
                                else ActivationUiState.Error(result.message)
                        }
                    }
                },
                enabled = key.isNotBlank() && uiState !is ActivationUiState.Loading &&
                    uiState !is ActivationUiState.Success,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ProGold),
            ) { Text("Activate") }

            // Idle renders nothing, so at first the screen shows only the text, the field and the
            // button. For a Success of 2 used out of 3, the message reads "(2 of 3 devices)".
            when (val state = uiState) {
                ActivationUiState.Idle -> {}
                ActivationUiState.Loading -> CircularProgressIndicator(Modifier.size(28.dp))
                is ActivationUiState.Success -> ActivationMessage(
                    Icons.Default.CheckCircle, LicenseActive,
                    "IxviRa Pro is active on this device (${state.devicesUsed} of ${state.maxDevices} devices).",
                )
                is ActivationUiState.Error -> ActivationMessage(Icons.Default.Error, LicenseError, state.message)
                is ActivationUiState.NetworkError -> ActivationMessage(Icons.Default.WifiOff, TrialWarning, state.message)
            }
        }
    }
}

/**
 * Top alignment keeps the icon level with the first line when a long server message wraps. The
 * icon has no description because the text carries the meaning.
 */
@Composable
private fun ActivationMessage(icon: ImageVector, color: Color, message: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        Text(message, color = color, fontSize = 14.sp)
    }
}
