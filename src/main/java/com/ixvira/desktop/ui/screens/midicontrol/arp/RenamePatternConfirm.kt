/*
 * Confirms a rename of one arpeggiator pattern by sending the typed text to the view model by
 * pattern id, then closing the prompt.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.renameArpPattern

internal class RenamePatternConfirm(
    private val viewModel: DesktopViewModel,
    private val pattern: ArpPatternEntity,
    private val renameText: MutableState<String>,
    private val renamingPattern: MutableState<ArpPatternEntity?>,
) : Function0<Unit> {
    override fun invoke() {
        // Empty or whitespace-only text skips the rename and keeps the old name, while other text
        // is passed untrimmed, so " Bass " keeps its spaces.
        if (renameText.value.isNotBlank())
            viewModel.renameArpPattern(pattern.id, renameText.value)
        // This runs on both paths, so confirming with blank text still closes the prompt.
        renamingPattern.value = null
    }
}
