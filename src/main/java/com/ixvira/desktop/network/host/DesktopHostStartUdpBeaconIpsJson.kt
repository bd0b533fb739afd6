/*
 * Wraps an IP string in double quotes, without escaping its characters.
 */
package com.ixvira.desktop.network.host

internal object DesktopHostStartUdpBeaconIpsJson : (String) -> CharSequence {
    override fun invoke(ip: String): CharSequence = "\"$ip\""
}
