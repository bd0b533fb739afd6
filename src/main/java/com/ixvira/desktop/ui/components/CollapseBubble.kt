/*
 * Turns the shared expanded state into a () -> Unit callback that only ever sets it false.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.runtime.MutableState

/** Collapses the bubble. */
internal class CollapseBubble(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
