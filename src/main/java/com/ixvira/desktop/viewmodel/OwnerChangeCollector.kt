/*
 * Compares each session state's continuous-play owner with prevOwner and, on a change while in
 * client role, reports whether this device became the owner.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.SessionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Tracks changes of the continuous-play owner. */
internal class OwnerChangeCollector(
    private val prevOwner: Ref.ObjectRef<String?>,
    private val viewModel: DesktopViewModel
) : FlowCollector<SessionState> {
    override suspend fun emit(value: SessionState) {
        val nowOwner = value.continuousPlayDeviceId
        // Update the client retry count when ownership changes
        if (nowOwner != prevOwner.element) {
            if (viewModel._networkRole.value == NetworkRole.CLIENT) {
                viewModel.updateClientRetryCount(nowOwner == viewModel.deviceId)
            }
        }
        // Stored on every emission, even outside client role, so the next comparison starts from
        // the latest owner.
        prevOwner.element = nowOwner
    }
}
