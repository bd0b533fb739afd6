/*
 * Copies each room id from the host into the view model, and suspends until the flow ends.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.host.DesktopInternetHost

suspend fun collectRoomId(h: DesktopInternetHost, viewModel: DesktopViewModel) {
    h.roomId.collect(RoomIdCollector(viewModel))
}
