/*
 * Wraps a toggle callback as a no-argument function that forwards each call.
 */
package com.ixvira.desktop.ui.screens

internal class ImportRowToggleClick(private val onToggle: () -> Unit) : () -> Unit {
    override fun invoke() = onToggle()
}
