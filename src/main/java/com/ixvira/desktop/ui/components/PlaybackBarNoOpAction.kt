/*
 * A shared singleton callback whose invocation has no effect.
 */
package com.ixvira.desktop.ui.components

private object PlaybackBarNoOpAction : () -> Unit {
    override fun invoke() {}
}
