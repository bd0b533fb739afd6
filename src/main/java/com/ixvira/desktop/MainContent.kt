/*
 * Chooses what the desktop window shows from a three-state language flag: a centered spinner while
 * it is null, the language picker while it is false, and the main scaffold with modal dialogs over
 * it once it is true. The caller passes in observed State holders, and each dialog's visibility is
 * read from them or from the view model's showProFeatures flow. Every button or dismiss action
 * calls back into DesktopViewModel, so this code keeps no state of its own.
 */
package com.ixvira.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.licensing.TrialExpiredDialog
import com.ixvira.desktop.licensing.TrialWelcomeDialog
import com.ixvira.desktop.ui.ProUpgradeDialog
import com.ixvira.desktop.ui.screens.LanguagePickerScreen
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen

@Composable
fun MainContent(
    langInit: State<Boolean?>,
    viewModel: DesktopViewModel,
    snackbarHostState: SnackbarHostState,
    currentScreen: State<Screen>,
    trialDaysRemaining: State<Int>,
    showTrialWelcome: State<Boolean>,
    showTrialExpired: State<Boolean>,
    hostDisconnected: State<Boolean>,
) {
    // A null value is treated as still loading, so neither the picker nor the main UI appears
    // until the flag is known.
    when (langInit.value) {
        null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        false -> LanguagePickerScreen(onSelect = viewModel::languagePicked)
        true -> {
            Scaffold(
                snackbarHost = { MainSnackbarHost(snackbarHostState = snackbarHostState) },
            ) { padding ->
                MainScaffoldContent(
                    viewModel = viewModel,
                    currentScreen = currentScreen,
                    trialDaysRemaining = trialDaysRemaining,
                    padding = padding,
                )
            }

            // Trial welcome dialog
            if (showTrialWelcome.value && currentScreen.value != Screen.PERFORMANCE) {
                // Both conditions must hold. If showTrialWelcome is true while the PERFORMANCE
                // screen is open, nothing is shown, and the dialog appears on the first
                // recomposition after the screen changes, as long as the flag is still set.
                TrialWelcomeDialog(
                    onConfirm = viewModel::confirmTrialWelcome,
                    onDismiss = viewModel::dismissTrialWelcome,
                )
            }

            // Trial expired dialog
            if (showTrialExpired.value && currentScreen.value != Screen.PERFORMANCE) {
                // isTrial is always passed as true from this call site.
                TrialExpiredDialog(
                    isTrial = true,
                    onConfirm = viewModel::confirmTrialExpired,
                    onDismiss = { viewModel.dismissTrialExpired() },
                )
            }

            // Host disconnected dialog
            if (hostDisconnected.value) {
                // This dialog is not gated by the current screen. Dismissing it from outside calls
                // the same goHomeAfterHostDisconnect as the confirm button, so only the dismiss
                // button keeps the user in place.
                AlertDialog(
                    onDismissRequest = viewModel::goHomeAfterHostDisconnect,
                    confirmButton = {
                        hostDisconnectedConfirm(viewModel)
                    },
                    dismissButton = {
                        hostDisconnectedDismiss(viewModel)
                    },
                    title = { Text("Host disconnected") },
                    text = { Text("The connection to the host was lost.") },
                )
            }

            // The list of Pro features that openProFeatures raises
            if (viewModel.showProFeatures.collectAsState().value) {
                // No specific feature is passed; closing the dialog calls dismissProFeatures.
                ProUpgradeDialog(viewModel, feature = null, onDismiss = viewModel::dismissProFeatures)
            }
        }
    }
}

@Composable
internal fun MainSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

/** The Scaffold's body: [IxviRaDesktopAppContent] (trial banner and the current screen). */
@Composable
internal fun MainScaffoldContent(
    viewModel: DesktopViewModel,
    currentScreen: State<Screen>,
    trialDaysRemaining: State<Int>,
    padding: PaddingValues,
) {
    // The keys are the State holders, not their values, so the content is rebuilt only when a
    // different view model or holder instance arrives. Value changes are read through the holders
    // themselves.
    val content = remember(viewModel, currentScreen, trialDaysRemaining) {
        IxviRaDesktopAppContent(viewModel, currentScreen, trialDaysRemaining)
    }
    // Padding comes from the Scaffold on each call instead of being captured in the remembered
    // content, so inset changes still reach the body.
    content(padding)
}

@Composable
internal fun hostDisconnectedConfirm(viewModel: DesktopViewModel) {
    // Button labels come from S lookups by key.
    Button(onClick = viewModel::goHomeAfterHostDisconnect) { Text(S("host_go_home")) }
}

@Composable
internal fun hostDisconnectedDismiss(viewModel: DesktopViewModel) {
    TextButton(onClick = viewModel::stayAfterHostDisconnect) { Text(S("host_stay")) }
}
