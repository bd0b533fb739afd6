/*
 * A function object that ignores its argument and always returns null.
 */
package com.ixvira.desktop.ui.screens

internal object NullItemKey : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
