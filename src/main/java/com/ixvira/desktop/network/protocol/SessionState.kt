package com.ixvira.desktop.network.protocol

/** Snapshot of the session state: active slot/setlist/song, drummer and
 *  continuous-play devices, playback, tempo, meter and permission grants. */
data class SessionState(
    /** Slot currently active. Null = no slot configured. */
    val activeSlotNumber: Int? = null,

    val activeSetlistId: String? = null,
    val activeSongId: String? = null,

    val drummerDeviceId: String? = null,
    val continuousPlayDeviceId: String? = null,

    val playbackState: PlaybackState = PlaybackState.STOPPED,
    val playbackStartTimestamp: Long = 0L,
    val currentBpm: Int = 120,
    val pausedAtPositionMs: Long = 0L,

    /** Ordered performance lineup of device ids, or null when there is none. */
    val performanceLineup: List<String>? = null,

    /** Permission grants: device id → granted permission names. */
    val clientPermissions: Map<String, List<String>> = emptyMap(),

    val currentTimeSignatureNumerator: Int = 4,
    val currentTimeSignatureDenominator: Int = 4,
    val currentSubdivision: Int = 1,
    val currentAccentPattern: String = ""
) {
    /** Permissions currently granted to [deviceId]. Empty if none. */
    fun grantedTo(deviceId: String): List<String> =
        clientPermissions[deviceId].orEmpty()
}
