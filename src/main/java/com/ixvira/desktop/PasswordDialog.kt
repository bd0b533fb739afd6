/*
 * Renders the Pro-editor password prompt as a Material AlertDialog that writes straight into two
 * mutable flows on the view model. Each keystroke goes to _proEditorPassword, and closing sets
 * _showProEditorDialog to false. The caller passes the current password back in as
 * proEditorPassword, so the field shows what the view model holds and the dialog keeps no state of
 * its own.
 */
package com.ixvira.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * The Pro-editor password prompt, shown while showProEditorDialog holds. The typed text lives in
 * the view model's proEditorPassword; Cancel clears it, Done keeps it, and both close the prompt.
 */
@Composable
fun PasswordDialog(viewModel: DesktopViewModel, proEditorPassword: String) {
    // One close lambda serves both a dismiss request and Done, so both keep whatever was typed.
    // Only the Cancel button clears the password before closing.
    val close = { viewModel._showProEditorDialog.value = false }
    // PasswordVisualTransformation only masks what is displayed. The text stored in
    // _proEditorPassword is the plain typed string.
    AlertDialog(
        onDismissRequest = close,
        icon = { Icon(Icons.Default.Lock, contentDescription = null) },
        title = { Text("Pro Editor") },
        text = {
            OutlinedTextField(
                value = proEditorPassword,
                onValueChange = { viewModel._proEditorPassword.value = it },
                modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                label = { Text("Password") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
        },
        confirmButton = { Button(onClick = close) { Text(S("done")) } },
        dismissButton = {
            TextButton(onClick = { viewModel._proEditorPassword.value = ""; close() }) { Text(S("cancel")) }
        },
    )
}
