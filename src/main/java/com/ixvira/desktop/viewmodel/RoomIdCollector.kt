/*
 * Copies each room id it receives, null included, into the view model's internet room id.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class RoomIdCollector(private val viewModel: DesktopViewModel) : FlowCollector<String?> {
    /**
     * Passes a null straight through, so it replaces any id stored before.
     */
    override suspend fun emit(value: String?) { viewModel._internetRoomId.value = value }
}
