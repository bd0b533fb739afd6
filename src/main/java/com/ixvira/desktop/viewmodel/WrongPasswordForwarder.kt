/*
 * collectAll suspends on the client's wrong-password flow, handing each signal to a
 * WrongPasswordCollector until the flow ends or the coroutine is cancelled.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

class WrongPasswordForwarder(
    private val client: DesktopInternetClient,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        client.wrongPassword.collect(
            WrongPasswordCollector(viewModel)
        )
    }
}
