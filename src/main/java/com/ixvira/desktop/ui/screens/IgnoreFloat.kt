/*
 * A float callback that discards its value, for handlers needing none.
 */
package com.ixvira.desktop.ui.screens

private object IgnoreFloat : (Float) -> Unit {
    override fun invoke(value: Float) = Unit
}
