/*
 * Draws the title bar for a window without system decorations. The receiver is FrameWindowScope so
 * that WindowDraggableArea can move the frame. Most buttons only call back to the caller, which
 * owns close, minimize, always-on-top and lyrics detaching. Maximize/restore is the exception: it
 * flips windowState.placement itself. Colors come either from a fixed black-and-white pair or from
 * the Material theme's surface colors, and headerAccent tints the title and the active pin.
 */
package com.ixvira.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.FilterNone
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * The undecorated window's own title bar: dragging it moves the window, and its buttons pop out
 * the lyrics (when [showDetachLyrics]), pin the window on top, minimize, maximize/restore and
 * close. [initialsOnly] shortens the title to its initials; [performanceStyle] draws the bar dark.
 */
@Composable
fun FrameWindowScope.TitleBar(
    title: String,
    windowState: WindowState,
    onClose: () -> Unit,
    onMinimize: () -> Unit,
    alwaysOnTop: Boolean,
    onToggleAlwaysOnTop: () -> Unit,
    onShowDetachLyrics: () -> Unit,
    showDetachLyrics: Boolean,
    viewModel: DesktopViewModel,
    initialsOnly: Boolean,
    headerAccent: Color,
    performanceStyle: Boolean,
) {
    // In performance style the bar ignores the theme and is always black with white icons.
    val background = if (performanceStyle) Color.Black else MaterialTheme.colorScheme.surface
    val content = if (performanceStyle) Color.White else MaterialTheme.colorScheme.onSurface
    // placement is observable window state, so changing it recomposes the bar and swaps the
    // maximize icon and label.
    val maximized = windowState.placement == WindowPlacement.Maximized
    WindowDraggableArea {
        Row(
            modifier = Modifier.fillMaxWidth().height(36.dp).background(background).padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Initials split on single spaces, drop the empty pieces left by repeated spaces and
            // keep the first character of each word. "IxviRa Desktop" gives "ID", and an empty
            // title gives "". weight(1f) makes the title take all spare width, pushing the buttons
            // to the right edge.
            Text(
                if (initialsOnly) title.split(' ').filter { it.isNotEmpty() }.joinToString("") { it.take(1) } else title,
                color = headerAccent,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
            )
            if (showDetachLyrics) {
                TitleBarButton(Icons.Default.OpenInNew, "Detach lyrics", content, onShowDetachLyrics)
            }
            // When pinned, the icon is filled and tinted with the accent. When unpinned, it is
            // outlined and uses the plain content color.
            TitleBarButton(
                if (alwaysOnTop) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                S("settings_always_on_top"),
                if (alwaysOnTop) headerAccent else content,
                onToggleAlwaysOnTop,
            )
            TitleBarButton(Icons.Default.Remove, "Minimize", content, onMinimize)
            TitleBarButton(
                if (maximized) Icons.Default.FilterNone else Icons.Default.CropSquare,
                if (maximized) "Restore" else "Maximize",
                content,
            ) {
                // Only Maximized counts as maximized, so from any other placement, Fullscreen
                // included, this button maximizes. From Maximized it always returns to Floating.
                windowState.placement = if (maximized) WindowPlacement.Floating else WindowPlacement.Maximized
            }
            TitleBarButton(Icons.Default.Close, S("close"), content, onClose)
        }
    }
}

/**
 * Each button is a 36 dp square, the same as the bar height, with an 18 dp icon inside.
 */
@Composable
private fun TitleBarButton(icon: ImageVector, description: String, tint: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
        Icon(icon, contentDescription = description, tint = tint, modifier = Modifier.size(18.dp))
    }
}
