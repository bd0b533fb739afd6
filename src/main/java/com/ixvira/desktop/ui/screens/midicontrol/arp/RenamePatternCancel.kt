/*
 * Dismisses the rename prompt by clearing the shared renaming-pattern state, and leaves the
 * entered text and the pattern unchanged.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.ArpPatternEntity

internal class RenamePatternCancel(
    private val renamingPattern: MutableState<ArpPatternEntity?>,
) : Function0<Unit> {
    override fun invoke() { renamingPattern.value = null }
}
