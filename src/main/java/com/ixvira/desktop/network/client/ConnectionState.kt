/*
 * Five client link states, which add reconnecting and disconnecting to the basic disconnected,
 * connecting and connected cycle.
 */
package com.ixvira.desktop.network.client

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTING,
}
