package com.ixvira.desktop.viewmodel

/**
 * One-shot UI events for the ARP flow.
 */
sealed class ArpUiEvent {
    data class Saved(val name: String) : ArpUiEvent()
    data class SaveFailed(val reason: String) : ArpUiEvent()
    /**
     * Carries no data, so one shared instance serves every emission.
     */
    object MaxPatternsReached : ArpUiEvent()
}
