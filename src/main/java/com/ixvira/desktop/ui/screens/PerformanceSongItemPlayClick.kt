/*
 * Calls onPlayClick only if canPlay was true at construction, otherwise does nothing.
 */
package com.ixvira.desktop.ui.screens

internal class PerformanceSongItemPlayClick(
    private val canPlay: Boolean,
    private val onPlayClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (canPlay) {
            onPlayClick()
        }
    }
}
