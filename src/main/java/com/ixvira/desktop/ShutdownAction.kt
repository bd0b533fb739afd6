package com.ixvira.desktop

import androidx.compose.ui.window.ApplicationScope

/**
 * Shuts down the desktop app and then exits the Compose application scope.
 */
internal class ShutdownAction(private val thisApplication: ApplicationScope) : () -> Unit {
    override fun invoke() {
        // DesktopApp.shutdown runs first so its work finishes before the Compose application scope
        // exits.
        DesktopApp.shutdown()
        thisApplication.exitApplication()
    }
}
