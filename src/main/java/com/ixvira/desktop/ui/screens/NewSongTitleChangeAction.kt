/*
 * Stores each edit of the new-song title as typed; trimming waits until the row is confirmed.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class NewSongTitleChangeAction(private val titleDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        titleDelegate.value = it
    }
}
