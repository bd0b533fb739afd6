/*
 * Reply to a deactivation; the device counts may be absent.
 */
package com.ixvira.desktop.licensing

data class DeactivateResponse(val status: String, val devices_used: Int?, val max_devices: Int?)
