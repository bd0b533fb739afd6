package com.ixvira.desktop.network.protocol

/** A connected client device. */
data class ConnectedClient(
    val deviceId: String,
    val deviceName: String,
    val connectedAt: Long = System.currentTimeMillis(),
)
