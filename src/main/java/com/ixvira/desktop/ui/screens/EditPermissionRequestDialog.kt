/*
 * Shows the host's prompt for a pending edit request from a connected client. The request and the
 * host's default permissions both come from view-model flows. The ticked set starts from the
 * defaults and is kept per request. The host's answer goes back through approveEditPermissionAsync
 * or denyEditPermission, together with the requesting device's id.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.network.protocol.Perm
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.approveEditPermissionAsync
import com.ixvira.desktop.viewmodel.denyEditPermission

/** The host's Allow/Deny answer to a client's edit request, with the permissions to grant (the last grant first). */
@Composable
fun EditPermissionRequestDialog(viewModel: DesktopViewModel) {
    val request by viewModel.pendingEditRequest.collectAsState()
    val req = request ?: return
    val defaults by viewModel.hostDefaultPerms.collectAsState()
    // Keyed on the request, so each new request starts again from the defaults. Later changes to
    // the defaults leave the current ticks alone.
    var chosen by remember(req) { mutableStateOf(defaults.toSet()) }
    // onDismissRequest does nothing, so a click outside leaves the dialog open and the host has to
    // answer with a button.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(S("toast_edit_request").format(req.deviceName)) },
        text = {
            Column {
                Text(S("perm_checklist_title"))
                Perm.ALL.forEach { p ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(p in chosen, { on -> chosen = if (on) chosen + p else chosen - p })
                        Text(S("perm_" + p.lowercase()))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { viewModel.approveEditPermissionAsync(Perm.ALL.filter { it in chosen }, req.deviceId) }) {
                Text(S("perf_allow"))
            }
        },
        dismissButton = { TextButton(onClick = { viewModel.denyEditPermission(req.deviceId) }) { Text(S("perf_deny")) } },
    )
}
