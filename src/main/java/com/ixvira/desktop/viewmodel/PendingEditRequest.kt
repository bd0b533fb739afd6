/*
 * Holds a device's id and name together as one value, compared by its two fields.
 */
package com.ixvira.desktop.viewmodel

data class PendingEditRequest(
    val deviceId: String,
    val deviceName: String
)
