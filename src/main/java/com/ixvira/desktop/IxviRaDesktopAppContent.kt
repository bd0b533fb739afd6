/*
 * Lays out the main window body as a column, with a trial banner on some screens above the
 * composable for the current Screen. The current screen and the days remaining are passed in as
 * State, so changes to either recompose this content, while trialState is read from the view model
 * on each composition. The banner's action and the license screen's back button both navigate
 * through viewModel.navigateTo.
 */
package com.ixvira.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.ixvira.desktop.licensing.LicenseActivationScreen
import com.ixvira.desktop.licensing.TrialBanner
import com.ixvira.desktop.licensing.TrialState
import com.ixvira.desktop.ui.screens.ConnectScreen
import com.ixvira.desktop.ui.screens.HelpScreen
import com.ixvira.desktop.ui.screens.HomeScreen
import com.ixvira.desktop.ui.screens.MidiControlScreen
import com.ixvira.desktop.ui.screens.PerformanceScreen
import com.ixvira.desktop.ui.screens.SetlistsScreen
import com.ixvira.desktop.ui.screens.SettingsScreen
import com.ixvira.desktop.ui.screens.SongsScreen
import com.ixvira.desktop.ui.screens.trimmer.SampleTrimmerScreen
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen

/**
 * Main window content: an optional trial banner above the current screen.
 */
internal class IxviRaDesktopAppContent(
    private val viewModel: DesktopViewModel,
    private val currentScreen: State<Screen>,
    private val trialDaysRemaining: State<Int>
) {
    /**
     * paddingValues is applied to the whole column, so both the banner and the screen content sit
     * inside it.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // This delegated read subscribes the composition to currentScreen, so each navigation
        // recomposes and picks the banner and screen again.
        val screen by currentScreen

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Show trial banner on navigation screens (not performance, connect or license screens)
            val trialState = viewModel.trialState
            // The banner is skipped entirely when trialState is null, and on the performance,
            // connect and license activation screens.
            if (trialState != null && screen != Screen.PERFORMANCE &&
                screen != Screen.CONNECT && screen != Screen.LICENSE_ACTIVATION
            ) {
                // The when covers the four TrialState values shown. For example, ACTIVE on
                // SETTINGS gives false, while WARNING on SETTINGS gives true.
                val showBanner = when (trialState) {
                    TrialState.ACTIVE -> screen == Screen.HOME
                    TrialState.EXPIRED, TrialState.WARNING, TrialState.LAST_DAY ->
                        screen == Screen.HOME || screen == Screen.SETTINGS
                }

                if (showBanner) {
                    // The dismissed flag lives only in this composition slot, not in the view
                    // model. It is lost when this branch leaves composition, so leaving HOME and
                    // coming back shows the banner again.
                    var bannerDismissed by remember { mutableStateOf(false) }
                    if (!bannerDismissed) {
                        // Only an active trial's banner can be dismissed
                        val onDismiss: (() -> Unit)? =
                            if (trialState == TrialState.ACTIVE) {
                                // Remembering the lambda keeps the same instance across
                                // recompositions. Setting the flag hides the banner on the next
                                // recomposition.
                                remember {
                                    {
                                        bannerDismissed = true
                                    }
                                }
                            } else null

                        // Reading trialDaysRemaining.value here makes the banner recompose when
                        // the day count changes.
                        TrialBanner(
                            daysRemaining = trialDaysRemaining.value,
                            state = trialState,
                            onDismiss = onDismiss,
                            onAction = { viewModel.navigateTo(Screen.LICENSE_ACTIVATION) }
                        )
                    }
                }
            }

            // Screen content
            Box(modifier = Modifier.fillMaxSize()) {
            // Each Screen value maps to its own composable, so a new Screen value needs a branch
            // here to be shown.
            when (screen) {
                Screen.HOME -> HomeScreen(viewModel)
                Screen.PERFORMANCE -> PerformanceScreen(viewModel)
                Screen.SONGS -> SongsScreen(viewModel)
                Screen.SETLISTS -> SetlistsScreen(viewModel)
                Screen.SETTINGS -> SettingsScreen(viewModel)
                Screen.CONNECT -> ConnectScreen(viewModel)
                Screen.HELP -> HelpScreen(viewModel)
                Screen.SAMPLE_TRIMMER -> SampleTrimmerScreen(viewModel)
                // Back always returns to HOME, whichever screen opened license activation.
                Screen.LICENSE_ACTIVATION -> LicenseActivationScreen(
                    viewModel = viewModel,
                    onBack = { viewModel.navigateTo(Screen.HOME) }
                )
                Screen.MIDI_CONTROL -> MidiControlScreen(viewModel)
            }
        } // end Box
        }
    }
}
