/*
 * Handles a toggle of the resume-on-repress flag by storing it in shared state before passing it
 * to the update callback.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class ResumeOnRepressChanged(
    private val onUpdateResume: (Boolean) -> Unit,
    private val resumeOnRepress: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        resumeOnRepress.value = it
        onUpdateResume(it)
    }
}
