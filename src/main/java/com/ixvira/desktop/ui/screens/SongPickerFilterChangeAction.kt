/*
 * Stores each song picker filter edit as typed, with no trimming, in the shared filter state.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class SongPickerFilterChangeAction(private val filterDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        filterDelegate.value = it
    }
}
