/*
 * Dismisses a pending pattern deletion by clearing the shared deleting-pattern state, and leaves
 * the stored pattern untouched.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.ArpPatternEntity

internal class DeletePatternCancel(
    private val deletingPattern: MutableState<ArpPatternEntity?>,
) : Function0<Unit> {
    override fun invoke() { deletingPattern.value = null }
}
