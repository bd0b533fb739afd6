/*
 * Every field has a default, so calling the constructor with no arguments yields an empty room
 * with a zero client count.
 */
package com.ixvira.desktop.network.client

data class RelayRoom(
    val room_id: String = "",
    val host_name: String = "",
    val has_password: Boolean = false,
    val client_count: Int = 0,
    val created_at: Double = 0.0,
)
