/*
 * Opens a second, separate window that stands in for the hidden main window. The whole surface
 * acts as one restore button that runs the caller's callback. The caller decides when it appears:
 * the window exists only while this composable is in composition.
 */
package com.ixvira.desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.ixvira.desktop.ui.theme.TealDark

/**
 * While the main window is hidden, a small always-on-top window in the screen's corner; a click
 * on it (or closing it) calls [onRestore]. It can be dragged elsewhere.
 */
@Composable
fun MinimizedOverlay(onRestore: () -> Unit) {
    // The remembered window state keeps the 220 by 48 dp size and the position across
    // recompositions, so after the user drags the overlay it stays where it was dropped. It does
    // not snap back to the bottom-right corner.
    val state = rememberWindowState(size = DpSize(220.dp, 48.dp), position = WindowPosition(Alignment.BottomEnd))
    // With undecorated set there is no system close button, so onCloseRequest only fires on a
    // close request from the OS. Both that path and a click restore the main window.
    Window(
        onCloseRequest = onRestore,
        state = state,
        title = "IxviRa",
        undecorated = true,
        resizable = false,
        alwaysOnTop = true,
    ) {
        // Wrapping all of the content makes the whole pill a drag handle as well as the click
        // target below it.
        WindowDraggableArea {
            Surface(color = TealDark, modifier = Modifier.fillMaxSize().clickable(onClick = onRestore)) {
                Row(Modifier.padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The icon has no content description because the text beside it already names
                    // the action.
                    Icon(Icons.Default.OpenInFull, contentDescription = null, tint = Color.White)
                    Spacer(Modifier.width(10.dp))
                    Text("IxviRa — Restore", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
