package com.ixvira.desktop.licensing

/* ─── Request body types ─── */

data class DeactivateRequest(val license_key: String, val device_id: String)
