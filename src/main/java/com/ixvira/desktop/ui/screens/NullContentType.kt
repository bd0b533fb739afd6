/*
 * Function object that ignores its argument and always returns null.
 */
package com.ixvira.desktop.ui.screens

internal object NullContentType : (Any?) -> Unit? {
    override fun invoke(it: Any?): Nothing? = null
}
