/*
 * Wraps a click callback so it fires only when canPlay is true; otherwise ignored.
 */
package com.ixvira.desktop.ui.components

private class ContinuousPlayClickAction(
    private val canPlay: Boolean,
    private val onContinuousPlayClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (canPlay) {
            onContinuousPlayClick()
        }
    }
}
