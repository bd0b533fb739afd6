package com.ixvira.desktop.ui.screens

/** Action that does nothing. */
internal object NoOpAction : () -> Unit {
    /**
     * A single shared instance serves every callback that should have no effect.
     */
    override fun invoke() {}
}
