package com.ixvira.desktop.licensing

/* ─── Device management types ─── */

data class DeviceInfo(
    val device_id: String,
    val device_name: String,
    val platform: String,
    val activated_at: String,
)
