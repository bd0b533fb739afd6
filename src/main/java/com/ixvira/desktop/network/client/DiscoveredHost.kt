/*
 * Holds a host's name, its address as text and its port, with value-based equality.
 */
package com.ixvira.desktop.network.client

data class DiscoveredHost(
    val name: String,
    val address: String,
    val port: Int,
)
