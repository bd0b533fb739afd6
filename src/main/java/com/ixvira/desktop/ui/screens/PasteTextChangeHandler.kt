/*
 * Stores each edit of the pasted text in a shared MutableState, so every reader of that state sees
 * the latest text.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

// Neuer Text setzt den "nichts gefunden"-Hinweis zurück.
internal class PasteTextChangeHandler(
    private val pasteText: MutableState<String>,
    private val nothingFound: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(t: String) {
        pasteText.value = t
        nothingFound.value = false
    }
}
