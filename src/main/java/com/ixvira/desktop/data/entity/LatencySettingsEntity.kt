/*
 * Holds one latency offset per id, zero unless given otherwise.
 */
package com.ixvira.desktop.data.entity

data class LatencySettingsEntity(
    val id: String,
    val offsetMs: Long = 0
)
