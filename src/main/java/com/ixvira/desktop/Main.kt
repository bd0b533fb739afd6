/*
 * Starts the desktop app and builds its main window, with every part reading from one shared
 * DesktopViewModel. main calls DesktopApp.init() before it reads DesktopApp.viewModel. It then
 * opens a maximized undecorated window with its own title bar, key handler, main content, MIDI
 * bubble, password dialog and detached lyrics windows. While the user has minimized it, a separate
 * overlay takes the window's place. IxviRaDesktopApp collects the theme and screen flows, passes
 * them into MainContent inside IxviRaTheme, and shows toast messages from the view model in a
 * snackbar host.
 */
package com.ixvira.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.ui.screens.DetachedLyricsWindow
import com.ixvira.desktop.ui.theme.IxviRaTheme
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.availableMidiDevices
import com.ixvira.desktop.viewmodel.closeDetachedLyricsWindow
import com.ixvira.desktop.viewmodel.connectedMidiDevice
import com.ixvira.desktop.viewmodel.endPerformanceAndClearSetlist
import com.ixvira.desktop.viewmodel.midiConnectionState
import kotlinx.coroutines.flow.collectLatest

/**
 * Themed root content. fontScale and darkMode are read here as plain values because the theme
 * needs them. The other flows are passed down as State objects, so they are read, and cause
 * recomposition, only where MainContent uses them.
 */
@Composable
fun IxviRaDesktopApp(
    viewModel: DesktopViewModel,
    isTouchMode: Boolean = false,
) {
    val fontScale by viewModel.fontScale.collectAsState()
    val darkMode by viewModel.darkMode.collectAsState()
    val langInit = viewModel.languageInitialized.collectAsState()
    val currentScreen = viewModel.currentScreen.collectAsState()
    val hostDisconnected = viewModel.hostDisconnectedDialog.collectAsState()
    val showTrialWelcome = viewModel.showTrialWelcome.collectAsState()
    val showTrialExpired = viewModel.showTrialExpired.collectAsState()
    val licenseStatus by viewModel.licenseStatus.collectAsState()
    val trialDaysRemaining = viewModel.trialDaysRemaining.collectAsState()

    // remember keeps one SnackbarHostState across recompositions, so the collector below and
    // MainContent share the same host.
    val snackbarHostState = remember { SnackbarHostState() }
    // With the Unit key, this collector starts once for the composable's lifetime. showSnackbar
    // suspends until the snackbar is dismissed, and collectLatest cancels that wait when a newer
    // message arrives. The old snackbar therefore gives way to the new one instead of queueing.
    LaunchedEffect(Unit) {
        viewModel.toastMessage.collectLatest { message ->
            snackbarHostState.showSnackbar(message, duration = SnackbarDuration.Short)
        }
    }

    IxviRaTheme(
        fontScale = fontScale,
        darkMode = darkMode,
        isTouchMode = isTouchMode,
    ) {
        Surface(modifier = Modifier.fillMaxSize()) {
            MainContent(
                langInit = langInit,
                currentScreen = currentScreen,
                trialDaysRemaining = trialDaysRemaining,
                showTrialWelcome = showTrialWelcome,
                showTrialExpired = showTrialExpired,
                hostDisconnected = hostDisconnected,
                viewModel = viewModel,
                snackbarHostState = snackbarHostState,
            )
        }
    }
}

fun main() {
    DesktopApp.init()
    application {
        val viewModel = DesktopApp.viewModel
        // With both sizes unspecified and a maximized placement, the window's size comes from the
        // maximized placement rather than from fixed numbers.
        val windowState =
            rememberWindowState(
                width = Dp.Unspecified,
                height = Dp.Unspecified,
                placement = WindowPlacement.Maximized,
            )
        // Local to the application scope, so the overlay outside the Window can read it too.
        var isMinimized by remember { mutableStateOf(false) }
        // The State object is kept as well as its delegated value, so the key handler remembered
        // below can read the current setting later.
        val alwaysOnTopState = viewModel.alwaysOnTop.collectAsState()
        val alwaysOnTop by alwaysOnTopState
        val showProEditorDialog by viewModel.showProEditorDialog.collectAsState()
        val proEditorPassword by viewModel.proEditorPassword.collectAsState()
        val licenseStatus by viewModel.licenseStatus.collectAsState()
        // A TRIAL license counts the same as PRO for the features gated by this flag.
        val isProLicensed = licenseStatus == LicenseStatus.PRO || licenseStatus == LicenseStatus.TRIAL
        // rememberUpdatedState gives the once-created key handler the latest license result
        // without rebuilding it.
        val isProLicensedState = rememberUpdatedState(isProLicensed)
        val currentScreen = viewModel.currentScreen.collectAsState()
        val touchModePref = viewModel.touchMode.collectAsState()
        val detachedLyricsWindows by viewModel.detachedLyricsWindows.collectAsState()
        val availableMidi = viewModel.availableMidiDevices.collectAsState()
        val midiConn = viewModel.midiConnectionState.collectAsState()
        val connectedMidi = viewModel.connectedMidiDevice.collectAsState()

        // Closing from the platform ends the performance, clears the setlist and calls
        // DesktopApp.onAppShutdown before exitApplication, in that order.
        Window(
            onCloseRequest = {
                viewModel.endPerformanceAndClearSetlist()
                DesktopApp.onAppShutdown()
                exitApplication()
            },
            title = "IxviRa Directors Desktop",
            state = windowState,
            // Hidden while the minimized overlay stands in for it.
            visible = !isMinimized,
            undecorated = true,
            transparent = false,
            alwaysOnTop = alwaysOnTop,
            onKeyEvent = remember {
                // Built once by remember. It receives State holders rather than values, so each
                // key event sees the current screen, license and always-on-top setting.
                MainKeyHandler(viewModel, currentScreen, isProLicensedState, alwaysOnTopState)
            },
        ) {
            // Keyed on Unit, so this action runs once when the window content first composes, and
            // it receives the window scope.
            LaunchedEffect(Unit, block = MinimumWindowSizeAction(this))
            Column(Modifier.fillMaxSize()) {
                // The custom title bar closes through ShutdownAction instead of calling
                // exitApplication directly. Its minimize button only sets isMinimized, which hides
                // this window.
                TitleBar(
                    title = "IxviRa Directors Desktop",
                    windowState = windowState,
                    onClose = {
                        viewModel.endPerformanceAndClearSetlist()
                        ShutdownAction(this@application)()
                    },
                    onMinimize = { isMinimized = true },
                    alwaysOnTop = alwaysOnTop,
                    onToggleAlwaysOnTop = { viewModel.toggleAlwaysOnTop() },
                    onShowDetachLyrics = { },
                    showDetachLyrics = false,
                    viewModel = viewModel,
                    initialsOnly = true,
                    headerAccent = MaterialTheme.colorScheme.primary,
                    performanceStyle = false,
                )
                // weight(1f) gives the content all the height left below the title bar. Because
                // Box stacks its children, the MIDI bubble and dialogs draw over the main content.
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // remember keeps a single MainWindowContent instance, which is invoked with
                    // the window scope on each recomposition.
                    remember { MainWindowContent(touchModePref, viewModel) }(this@Window)
                    MidiBubbleContent(availableMidi, midiConn, connectedMidi, viewModel).Content(Modifier.align(Alignment.TopEnd))

                    if (showProEditorDialog) {
                        PasswordDialog(viewModel, proEditorPassword)
                    }
                    // One window per entry in the flow. Closing one asks the view model to close
                    // it by id; once the list no longer holds that entry, its window leaves
                    // composition.
                    detachedLyricsWindows.forEach { dl ->
                        DetachedLyricsWindow(
                            detached = dl,
                            onClose = { viewModel.closeDetachedLyricsWindow(dl.id) },
                        )
                    }
                }
            }
        }

        // Composed at application level rather than inside the Window, so it can still show while
        // the main window is hidden. Restoring clears the flag and makes the window visible again.
        if (isMinimized) {
            MinimizedOverlay(onRestore = { isMinimized = false })
        }
    }
}
