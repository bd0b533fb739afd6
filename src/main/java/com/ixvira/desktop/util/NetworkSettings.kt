package com.ixvira.desktop.util

import java.net.Inet4Address
import java.net.InetAddress

/**
 * Where the network parts reach: a system property, else an environment variable. Unset, each
 * part keeps its built-in address. Read on every use, so a test may set them at any time.
 */
object NetworkSettings {
    /**
     * `ixvira.lan.loopback=true` (IXVIRA_LAN_LOOPBACK): the LAN beacon, mDNS and the client's
     * discovery stay on this machine.
     */
    val lanLoopback: Boolean get() = read("ixvira.lan.loopback", "IXVIRA_LAN_LOOPBACK").toBoolean()

    val loopbackAddress: Inet4Address get() = InetAddress.getByName("127.0.0.1") as Inet4Address

    /**
     * `ixvira.relay.url` (IXVIRA_RELAY_URL): scheme, host and port of the relay, e.g.
     * `ws://127.0.0.1:8090`; unset, [defaultHost] over wss on 443.
     */
    fun relayUrl(defaultHost: String): String =
        read("ixvira.relay.url", "IXVIRA_RELAY_URL") ?: "wss://$defaultHost:443"

    /** `ixvira.license.url` (IXVIRA_LICENSE_URL): the licence server's base URL. */
    fun licenseUrl(default: String): String = read("ixvira.license.url", "IXVIRA_LICENSE_URL") ?: default

    private fun read(property: String, env: String): String? =
        System.getProperty(property) ?: System.getenv(env)
}
