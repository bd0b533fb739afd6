package com.ixvira.desktop.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

import com.ixvira.desktop.ui.theme.LocalTouchMode
import com.ixvira.desktop.util.WindowsTouch

/**
 * Opens the on-screen keyboard when this composable gains focus. Only
 * active in touch mode; otherwise the modifier is returned unchanged.
 */
@Composable
fun Modifier.showTouchKeyboardOnFocus(): Modifier {
    if (!LocalTouchMode.current) return this
    // Track focus state manually so repeated `isFocused = true`
    // notifications request the keyboard only once per focus episode.
    val wasFocused = remember { booleanArrayOf(false) }
    // The array is a plain mutable cell, so updating it never triggers recomposition.
    return onFocusChanged { st ->
        if (st.isFocused && !wasFocused[0]) {
            wasFocused[0] = true
            WindowsTouch.requestShowKeyboard()
        } else if (!st.isFocused && wasFocused[0]) {
            wasFocused[0] = false
            // Sent only after a matching keyboard request, once per focus episode.
            WindowsTouch.noteFocusLost()
        }
    }
}
