/*
 * Shared callback that does nothing, usable wherever a zero-argument action is required.
 */
package com.ixvira.desktop.ui.screens

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
