package com.ixvira.desktop.network.protocol

/** Reconnect progress information. */
data class ReconnectInfo(
    val attempt: Int,
    val maxAttempts: Int,
    val nextRetryMs: Long,
)
