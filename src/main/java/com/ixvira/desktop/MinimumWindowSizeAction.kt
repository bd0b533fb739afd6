/*
 * Run as a suspend block, this stops the user from shrinking the AWT window below 480 by 400.
 */
package com.ixvira.desktop

import androidx.compose.ui.window.FrameWindowScope

import java.awt.Dimension

import kotlinx.coroutines.CoroutineScope

/**
 * Sets the minimum size of the application window.
 */
internal class MinimumWindowSizeAction(private val windowScope: FrameWindowScope) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        windowScope.window.minimumSize = Dimension(480, 400)
    }
}
