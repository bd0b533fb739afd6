package com.ixvira.desktop.network.protocol

/**
 * Message envelope for IxviRa protocol.
 *
 * @property type Message type string, see [MessageType]
 * @property payload Type-specific payload as a map
 * @property senderId ID of the message sender
 * @property timestamp Message creation timestamp in milliseconds
 */
data class IxviRaMessage(
    val type: String,
    val payload: Map<String, Any> = emptyMap(),
    val senderId: String = "",
    val timestamp: Long = System.currentTimeMillis(),
)
