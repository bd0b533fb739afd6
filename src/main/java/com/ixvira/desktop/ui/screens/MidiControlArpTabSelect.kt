package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

/** Click handler that selects the arp tab at [index] in [arpTabIndexDelegate]. */
internal class MidiControlArpTabSelect(
    private val index: Int,
    private val arpTabIndexDelegate: MutableState<Int>,
) : () -> Unit {

  override fun invoke() {
    // Stores index as given, unchecked; readers of this state recompose.
    arpTabIndexDelegate.value = index
  }
}
