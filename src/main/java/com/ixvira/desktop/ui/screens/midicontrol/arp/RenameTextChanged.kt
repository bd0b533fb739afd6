/*
 * Copies each edit of the rename field into shared state without any validation.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class RenameTextChanged(
    private val renameText: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) { renameText.value = it }
}
