package com.ixvira.desktop.util

import java.util.UUID
import java.util.prefs.Preferences

/**
 * Device identity for the desktop app: stable UUID per install + user-friendly name.
 */
object DeviceIdentity {
    private val prefs = Preferences.userRoot().node("ixvira")

    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DEVICE_NAME = "device_name"

    /** Returns a stable UUID for this app install, generated on first call. */
    fun getDeviceId(): String {
        // The ID is generated once and persisted, so it changes only if the stored key is removed.
        var id = prefs.get(KEY_DEVICE_ID, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.put(KEY_DEVICE_ID, id)
        }
        return id
    }

    /** Returns the user-friendly device name, defaulting to "{OS} Desktop". */
    fun getDeviceName(): String {
        // The fallback name is not persisted. It is rebuilt from os.name on each call, so "Linux"
        // gives "Linux Desktop".
        return prefs.get(KEY_DEVICE_NAME, null) ?: run {
            val os = System.getProperty("os.name")
            "$os Desktop"
        }
    }

    fun setDeviceName(name: String) {
        prefs.put(KEY_DEVICE_NAME, name)
    }
}
