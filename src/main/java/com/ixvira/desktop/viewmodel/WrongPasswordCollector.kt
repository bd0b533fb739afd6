/*
 * On each wrong-password signal, sets the wrong-password dialog flag, switches back to the connect
 * screen and resets the network role to none, in that order.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class WrongPasswordCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel._wrongPasswordDialog.value = true
        viewModel._currentScreen.value = Screen.CONNECT
        // Refused: not a client.
        viewModel._networkRole.value = NetworkRole.NONE
    }
}
