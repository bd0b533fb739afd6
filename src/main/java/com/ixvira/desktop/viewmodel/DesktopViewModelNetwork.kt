/*
 * Runs the network session on this view model, as a host (LAN or relay) or as a client. Each start
 * function first calls disconnect, then creates one host or client, sets the role and launches
 * collectors through watch, which keeps their jobs in networkJobs. Clients send requests with
 * sendToHost, and the host answers with hostBroadcast or hostSendToClient. Incoming messages end
 * in handleHostMessage, which checks the sender's granted permissions in the shared _sessionState
 * before acting, or in handleClientMessage, which overwrites the local library and state with the
 * host's copy. asHostSaid marks local actions that a client runs on the host's behalf.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.network.client.DesktopClient
import com.ixvira.desktop.network.client.DesktopInternetClient
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.network.host.DesktopInternetHost
import com.ixvira.desktop.network.protocol.FullSyncPayload
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.network.protocol.MessageType
import com.ixvira.desktop.network.protocol.Perm
import com.ixvira.desktop.network.protocol.PlaybackState
import com.ixvira.desktop.network.protocol.SessionState
import com.ixvira.desktop.util.DeviceIdentity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// ── Network session: hosting, joining, and the messages of both sides ──────────────
// Lists and states travel as JSON strings in the payload; numbers arrive as Double (Gson).

/** Bit i stands for Perm.ALL[i]. */
fun encodePermBitmask(perms: List<String>): Long =
    Perm.ALL.withIndex().filter { it.value in perms }.fold(0L) { m, p -> m or (1L shl p.index) }

/**
 * Bit positions follow the order of Perm.ALL, e.g. mask 5 (binary 101) decodes to Perm.ALL[0] and
 * Perm.ALL[2], and set bits past the end of Perm.ALL are ignored; encodePermBitmask skips names
 * not in Perm.ALL and counts a repeated name once.
 */
fun decodePermBitmask(mask: Long): List<String> = Perm.ALL.filterIndexed { i, _ -> mask and (1L shl i) != 0L }

/**
 * True for both the LAN and the relay host, since both startHost and startInternetHost set the
 * HOST role.
 */
val DesktopViewModel.isHost: Boolean get() = _networkRole.value == NetworkRole.HOST

/** True on a client, except while it carries out a command of the host ([asHostSaid]). */
val DesktopViewModel.isClient: Boolean get() = _networkRole.value == NetworkRole.CLIENT && !hostCommand.get()

/**
 * Inline, so a bare return inside the block returns from the caller (handleClientMessage relies on
 * this); the finally clears the flag even then, and also on an exception.
 */
internal inline fun <T> DesktopViewModel.asHostSaid(block: () -> T): T {
    hostCommand.set(true)
    try { return block() } finally { hostCommand.set(false) }
}

/**
 * Every session collector goes through here so its Job sits in networkJobs, where the session's
 * jobs can be reached as a group.
 */
private fun DesktopViewModel.watch(block: suspend () -> Unit) { networkJobs += scope.launch { block() } }

/** Starts the LAN host (Pro: the caller shows the upgrade prompt otherwise). */
fun DesktopViewModel.startHost() {
    // The old session is disconnected before a new host is created, so two hosts or a host and a
    // client never run side by side.
    disconnect()
    val h = DesktopHost()
    h.start()
    lanHost = h
    // The role is set before the library watchers start, because hostBroadcast sends nothing
    // unless isHost is already true.
    _networkRole.value = NetworkRole.HOST
    watch { watchConnectedClients(h, this) }
    watch { watchHostMessages(h, this) }
    watchLibraryForClients()
    navigateTo(Screen.PERFORMANCE)
}

/** Opens a room on the relay named [name], locked when [password] is given. */
fun DesktopViewModel.startInternetHost(name: String, password: String?) {
    disconnect()
    // A blank or whitespace password counts as none, so the room opens unlocked.
    val h = DesktopInternetHost(name, password?.takeIf { it.isNotBlank() })
    h.start()
    internetHost = h
    _networkRole.value = NetworkRole.HOST
    _isInternetMode.value = true
    watch { ConnectedClientsForwarder(h, this).collectAll() }
    watch { collectIncomingMessages(h, this) }
    watch { collectRoomId(h, this) }
    watchLibraryForClients()
    navigateTo(Screen.PERFORMANCE)
}

/** Opens Connect looking for LAN hosts ([internet] false) or relay rooms. */
fun DesktopViewModel.startClientDiscovery(internet: Boolean) {
    // The role stays as disconnect left it until connectToHostDirect or connectToInternetHost sets
    // CLIENT; discovery alone makes this device no client.
    disconnect()
    _isInternetMode.value = internet
    if (internet) {
        val c = DesktopInternetClient()
        internetClient = c
        watch { watchConnectionState(c, this) }
        watch { watchDiscoveredHosts(c, this) }
        watch { IncomingMessagesForwarder(c, this).collectAll() }
        watch { ReconnectInfoForwarder(c, this).collectAll() }
        watch { HostTerminatedForwarder(c, this).collectAll() }
        watch { RetriesExhaustedForwarder(c, this).collectAll() }
        watch { WrongPasswordForwarder(c, this).collectAll() }
        c.startDiscovery()
    } else {
        val c = DesktopClient()
        lanClient = c
        watch { collectConnectionState(c, this) }
        watch { collectDiscoveredHosts(c, this) }
        watch { collectIncomingMessages(c, this) }
        watch { collectReconnectInfo(c, this) }
        watch { watchHostTerminated(c, this) }
        watch { watchRetriesExhausted(c, this) }
        c.startDiscovery()
    }
    // Collects every session state change on the client side of both kinds, with a fresh Kotlin
    // Ref.ObjectRef holder for each discovery run.
    watch { _sessionState.collect(OwnerChangeCollector(Ref.ObjectRef(), this)) }
    navigateTo(Screen.CONNECT)
}

fun DesktopViewModel.connectToHostDirect(address: String, port: Int) {
    // Needs the LAN client made by startClientDiscovery(false); without it the call does nothing
    // and the role stays unchanged.
    val c = lanClient ?: return
    _networkRole.value = NetworkRole.CLIENT
    c.connectDirect(address, port, deviceId, DeviceIdentity.getDeviceName())
}

fun DesktopViewModel.connectToInternetHost(roomId: String, password: String? = null) {
    val c = internetClient ?: return
    _networkRole.value = NetworkRole.CLIENT
    // The room id is stored before connecting, so it is already set while the connection is still
    // being made.
    _internetRoomId.value = roomId
    c.connect(roomId, password, deviceId, DeviceIdentity.getDeviceName())
}

// ── Sending ──

internal fun DesktopViewModel.msg(type: String, payload: Map<String, Any> = emptyMap()) =
    IxviRaMessage(type, payload, deviceId)

/** A client's request to the host. */
fun DesktopViewModel.sendToHost(type: String, payload: Map<String, Any> = emptyMap()): Job = scope.launch {
    // The LAN client is used when present, otherwise the relay client; with neither the message is
    // dropped without error.
    val m = msg(type, payload)
    lanClient?.send(m) ?: internetClient?.send(m)
}

/** Sends [type] to every client when hosting; else nothing. */
fun DesktopViewModel.hostBroadcast(type: String, payload: Map<String, Any> = emptyMap()) {
    // A client or an idle device returns here, so the sync and playback helpers below may be
    // called from any role.
    if (!isHost) return
    val m = msg(type, payload)
    // The message is built at call time, so its payload reflects state as of the call even though
    // sending happens later in the coroutine.
    scope.launch { lanHost?.broadcast(m) ?: internetHost?.broadcast(m) }
}

internal suspend fun DesktopViewModel.hostSendToClient(clientDeviceId: String, message: IxviRaMessage) {
    // Same order as sendToHost: LAN host first, relay host only when there is no LAN host.
    lanHost?.sendToClient(clientDeviceId, message) ?: internetHost?.sendToClient(clientDeviceId, message)
}

/**
 * Serializes the state as it is at the moment of the call; each broadcast carries a whole
 * snapshot, never a diff.
 */
internal fun DesktopViewModel.stateJson() = netGson.toJson(_sessionState.value)

fun DesktopViewModel.broadcastSessionState() = hostBroadcast(MessageType.SYNC_SESSION_STATE, mapOf("state" to stateJson()))

/** A playback command to all clients, with the state each plays its own audio from. */
internal fun DesktopViewModel.broadcastPlayback(type: String) = hostBroadcast(type, mapOf("state" to stateJson()))

/** Setlists, slots and cues edited on the host reach the clients (songs: [DesktopViewModel.syncSongsToClients]). */
private fun DesktopViewModel.watchLibraryForClients() {
    // drop(1) skips the value each flow already holds when collection starts, so only later edits
    // are broadcast; clients got the starting data in FULL_SYNC on their hello.
    watch { allSetlists.drop(1).collect { syncSetlistsToClients() } }
    watch { allSlots.drop(1).collect { syncSlotsToClients() } }
    watch { allTimestamps.drop(1).collect { syncTimestampsToClients() } }
}

fun DesktopViewModel.syncSetlistsToClients() =
    hostBroadcast(MessageType.SYNC_SETLISTS, mapOf("setlists" to netGson.toJson(allSetlists.value)))
fun DesktopViewModel.syncSlotsToClients() = hostBroadcast(MessageType.SYNC_SLOTS, mapOf("slots" to netGson.toJson(allSlots.value)))
fun DesktopViewModel.syncTimestampsToClients() =
    hostBroadcast(MessageType.SYNC_TIMESTAMPS, mapOf("timestamps" to netGson.toJson(allTimestamps.value)))

/**
 * Only song ids travel; the receiver looks the songs up in its own library in showLineup.
 */
private fun DesktopViewModel.lineupPayload(songs: List<SongEntity> = _activeSetlistSongs.value) =
    mapOf("lineup" to netGson.toJson(songs.map { it.id }))
/** A client's lineup edit goes to the host whole (LIVE_REORDER). */
internal fun DesktopViewModel.sendLineupToHost(songs: List<SongEntity>) =
    sendToHost(MessageType.SYNC_PERFORMANCE_LINEUP, lineupPayload(songs))

/** A client asks for a role ([type] REQUEST_*), or gives back the one it holds. */
internal fun DesktopViewModel.requestRole(type: String) {
    val st = _sessionState.value
    // Any type other than REQUEST_DRUMMER is checked against the continuous-play holder, e.g.
    // REQUEST_CONTINUOUS_PLAY sent by the current holder becomes RELEASE_CONTINUOUS_PLAY.
    val held = if (type == MessageType.REQUEST_DRUMMER) st.drummerDeviceId == deviceId else st.continuousPlayDeviceId == deviceId
    sendToHost(if (!held) type else type.replace("REQUEST_", "RELEASE_"))
}

internal fun DesktopViewModel.broadcastLineup() = hostBroadcast(MessageType.SYNC_PERFORMANCE_LINEUP, lineupPayload())

/** A client asks for edit rights; the host answers through its Allow/Deny dialog. */
fun DesktopViewModel.requestEditPermission(): Job = scope.launch {
    // The send is launched, not joined, so the toast can show before the request has gone out.
    sendToHost(MessageType.REQUEST_EDIT_PERMISSION, mapOf("deviceName" to DeviceIdentity.getDeviceName()))
    _toastMessage.emit(AppStrings.get("toast_edit_requested"))
}

fun DesktopViewModel.denyEditPermission(clientDeviceId: String): Job = scope.launch {
    hostSendToClient(clientDeviceId, msg(MessageType.EDIT_PERMISSION_DENIED))
    // Clears the pending request whoever it came from, which closes the host's dialog.
    _pendingEditRequest.value = null
    _toastMessage.emit(AppStrings.get("toast_edit_denied"))
}

fun DesktopViewModel.revokeEditPermission(clientDeviceId: String): Job = scope.launch {
    // The client's entry is removed and the new state broadcast before the client gets its own
    // revoke notice.
    _sessionState.update { it.copy(clientPermissions = it.clientPermissions - clientDeviceId) }
    broadcastSessionState()
    hostSendToClient(clientDeviceId, msg(MessageType.EDIT_PERMISSION_REVOKED))
}

fun DesktopViewModel.approveEditPermissionAsync(perms: List<String>, clientDeviceId: String): Job =
    scope.launch { approveEditPermission(perms, clientDeviceId) }

// ── The host: messages from clients ──

private fun Map<String, Any>.str(k: String) = this[k] as? String
/**
 * Gson delivers JSON numbers as Double, so 120.0 becomes 120 and 2.9 becomes 2; a missing or
 * non-numeric value gives null and the caller skips the action.
 */
private fun Map<String, Any>.num(k: String) = (this[k] as? Number)?.toLong()

/**
 * st is read once at the start, so every permission and role check in one message sees the same
 * snapshot, even after updates made while handling it; unknown message types are ignored.
 */
internal suspend fun DesktopViewModel.handleHostMessage(m: IxviRaMessage) {
    val from = m.senderId
    val p = m.payload
    val st = _sessionState.value
    fun may(perm: String) = st.grantedTo(from).contains(perm)
    suspend fun answer(type: String) = hostSendToClient(from, msg(type))
    when (m.type) {
        MessageType.CLIENT_HELLO -> {
            val name = p.str("deviceName") ?: "Unknown"
            // Only a device with no entry yet gets the host's default permissions; a client that
            // says hello again keeps what it had.
            if (from !in st.clientPermissions) {
                _sessionState.update { it.copy(clientPermissions = it.clientPermissions + (from to _hostDefaultPerms.value)) }
            }
            // WELCOME goes before FULL_SYNC, and the full sync is built after the permission
            // update, so the new client's entry is already in the state it receives.
            hostSendToClient(from, msg(MessageType.WELCOME, mapOf("permissions" to _sessionState.value.grantedTo(from))))
            val full = FullSyncPayload(allSongs.value, allSetlists.value, allSlots.value, _sessionState.value, allTimestamps.value)
            hostSendToClient(from, msg(MessageType.FULL_SYNC, mapOf("data" to netGson.toJson(full))))
            broadcastSessionState()
            _toastMessage.emit(AppStrings.get("toast_client_connected").format(name))
        }
        MessageType.CLIENT_DISCONNECTED -> {
            _sessionState.update {
                // A leaving client loses its permissions and gives up the drummer and
                // continuous-play roles if it held them; other holders stay.
                it.copy(clientPermissions = it.clientPermissions - from,
                    drummerDeviceId = it.drummerDeviceId.takeIf { d -> d != from },
                    continuousPlayDeviceId = it.continuousPlayDeviceId.takeIf { d -> d != from })
            }
            // A pending edit request from the client that left would otherwise stay open in the
            // host's dialog.
            if (_pendingEditRequest.value?.deviceId == from) _pendingEditRequest.value = null
            broadcastSessionState()
            _toastMessage.emit(AppStrings.get("toast_client_disconnected"))
        }
        MessageType.REQUEST_PLAY -> if (may(Perm.PLAY_SONGS)) p.str("songId")?.let { requestPlaySong(it, true) }
        MessageType.REQUEST_STOP -> if (may(Perm.PLAY_SONGS)) requestStop()
        // Pause and resume both map to togglePlayPause, so the state check stops a stale request
        // from flipping playback the wrong way, e.g. REQUEST_PAUSE while already PAUSED would
        // resume.
        MessageType.REQUEST_PAUSE -> if (may(Perm.PLAY_SONGS) && st.playbackState == PlaybackState.PLAYING) togglePlayPause()
        MessageType.REQUEST_RESUME -> if (may(Perm.PLAY_SONGS) && st.playbackState == PlaybackState.PAUSED) togglePlayPause()
        MessageType.REQUEST_SELECT_SLOT -> if (may(Perm.CHANGE_SLOTS)) p.num("slot")?.let { selectSlot(it.toInt()) }
        // The BPM is stored after truncating to Int, e.g. 120.0 becomes 120; a payload without bpm
        // changes nothing.
        MessageType.REQUEST_BPM_CHANGE -> if (may(Perm.DRAWER_CONTROLS)) p.num("bpm")?.let { bpm ->
            _sessionState.update { it.copy(currentBpm = bpm.toInt()) }
            hostBroadcast(MessageType.BPM_CHANGED, mapOf("state" to stateJson()))
        }
        MessageType.REQUEST_METRONOME_CHANGE -> if (may(Perm.DRAWER_CONTROLS)) {
            _sessionState.update {
                // Each missing or malformed field keeps its current value, so a client may send
                // just the part of the metronome it changed.
                it.copy(currentTimeSignatureNumerator = p.num("numerator")?.toInt() ?: it.currentTimeSignatureNumerator,
                    currentTimeSignatureDenominator = p.num("denominator")?.toInt() ?: it.currentTimeSignatureDenominator,
                    currentSubdivision = p.num("subdivision")?.toInt() ?: it.currentSubdivision,
                    currentAccentPattern = p.str("accentPattern") ?: it.currentAccentPattern)
            }
            hostBroadcast(MessageType.METRONOME_CHANGED, mapOf("state" to stateJson()))
        }
        MessageType.REQUEST_REPLACE_SONG -> if (may(Perm.LIVE_REORDER)) {
            // A missing index or songId returns from the whole handler, so no swap happens.
            val index = p.num("index")?.toInt() ?: return
            swapSongInActiveSetlist(index, p.str("songId") ?: return)
        }
        MessageType.SYNC_PERFORMANCE_LINEUP -> if (may(Perm.LIVE_REORDER)) {
            applyLineup(p)
            broadcastLineup()
        }
        MessageType.REQUEST_JUMP_TIMESTAMP -> if (may(Perm.FIRE_CUES)) {
            jumpToTimestamp(p.str("songId") ?: return, p.num("positionMs") ?: return)
        }
        // No permission is needed: the role goes to the sender when it is free or already held by
        // it, otherwise the sender is denied.
        MessageType.REQUEST_DRUMMER -> if (st.drummerDeviceId == null || st.drummerDeviceId == from) {
            _sessionState.update { it.copy(drummerDeviceId = from) }
            answer(MessageType.DRUMMER_APPROVED)
            broadcastSessionState()
            _toastMessage.emit(AppStrings.get("toast_drummer_assigned"))
        } else answer(MessageType.DRUMMER_DENIED)
        MessageType.RELEASE_DRUMMER -> if (st.drummerDeviceId == from) {
            _sessionState.update { it.copy(drummerDeviceId = null) }
            answer(MessageType.DRUMMER_CLEARED)
            broadcastSessionState()
        }
        MessageType.REQUEST_CONTINUOUS_PLAY ->
            if (may(Perm.PLAY_SONGS) && (st.continuousPlayDeviceId == null || st.continuousPlayDeviceId == from)) {
                _sessionState.update { it.copy(continuousPlayDeviceId = from) }
                answer(MessageType.CONTINUOUS_PLAY_APPROVED)
                broadcastSessionState()
            } else answer(MessageType.CONTINUOUS_PLAY_DENIED)
        // Only the holder can release; a release from another device is ignored without an answer.
        MessageType.RELEASE_CONTINUOUS_PLAY -> if (st.continuousPlayDeviceId == from) {
            _sessionState.update { it.copy(continuousPlayDeviceId = null) }
            answer(MessageType.CONTINUOUS_PLAY_CLEARED)
            broadcastSessionState()
        }
        MessageType.REQUEST_EDIT_PERMISSION -> {
            val name = p.str("deviceName") ?: "Unknown"
            // Only one request is kept; a newer one replaces any still waiting for Allow or Deny.
            _pendingEditRequest.value = PendingEditRequest(from, name)
            _toastMessage.emit(AppStrings.get("toast_edit_request").format(name))
        }
    }
}

// ── A client: messages from the host ──

private fun DesktopViewModel.stateOf(p: Map<String, Any>): SessionState? =
    p.str("state")?.let { netGson.fromJson(it, SessionState::class.java) }

private suspend fun DesktopViewModel.applyLineup(p: Map<String, Any>) {
    // A payload without a lineup leaves the shown set as it is.
    showLineup(netGson.fromJson(p.str("lineup") ?: return, LineupTypeToken().type))
}

/** The active set's songs in the host's lineup order. */
private suspend fun DesktopViewModel.showLineup(ids: List<String>) {
    // Ids the local library lacks are dropped from the shown songs, but performanceLineup keeps
    // the full id list in the host's order.
    val byId = repository.getSongsByIds(ids).associateBy { it.id }
    _activeSetlistSongs.value = ids.mapNotNull { byId[it] }
    _sessionState.update { it.copy(performanceLineup = ids) }
}

/** The library is replaced as a whole: what the host no longer has goes too. */
private suspend fun DesktopViewModel.replaceSongs(songs: List<SongEntity>) { repository.deleteAllSongs(); repository.insertAllSongs(songs) }
/**
 * Each replace deletes everything before inserting, so the local table ends up equal to the host's
 * list.
 */
private suspend fun DesktopViewModel.replaceSetlists(l: List<SetlistEntity>) { repository.deleteAllSetlists(); repository.insertAllSetlists(l) }
private suspend fun DesktopViewModel.replaceSlots(l: List<PerformanceSlotEntity>) { repository.deleteAllSlots(); repository.insertAllSlots(l) }
private suspend fun DesktopViewModel.replaceTimestamps(l: List<SongTimestampEntity>) {
    repository.deleteAllTimestamps(); repository.insertAllTimestamps(l)
}

internal suspend fun DesktopViewModel.handleClientMessage(m: IxviRaMessage) {
    val p = m.payload
    suspend fun toast(key: String) = _toastMessage.emit(AppStrings.get(key))
    when (m.type) {
        MessageType.FULL_SYNC -> {
            // Songs are written before setlists, slots and cues, then the session state is set, so
            // the lineup that follows resolves against the new library.
            val full = netGson.fromJson(p.str("data") ?: return, FullSyncPayload::class.java)
            replaceSongs(full.songs)
            replaceSetlists(full.setlists)
            replaceSlots(full.slots)
            replaceTimestamps(full.timestamps)
            _sessionState.value = full.sessionState
            // A client joining mid-set sees the host's current set at once.
            full.sessionState.performanceLineup?.let { showLineup(it) }
            toast("toast_synced")
            // Joined: from Connect on to the performance (a resync elsewhere leaves the screen be).
            if (currentScreen.value == Screen.CONNECT) navigateTo(Screen.PERFORMANCE)
        }
        // A missing field returns without touching the local data, so a malformed sync never
        // empties the library.
        MessageType.SYNC_SONGS -> replaceSongs(netGson.fromJson(p.str("songs") ?: return, SongListTypeToken().type))
        MessageType.SYNC_SETLISTS -> replaceSetlists(netGson.fromJson(p.str("setlists") ?: return, SetlistTypeToken().type))
        MessageType.SYNC_SLOTS -> replaceSlots(netGson.fromJson(p.str("slots") ?: return, PerformanceSlotTypeToken().type))
        MessageType.SYNC_TIMESTAMPS ->
            replaceTimestamps(netGson.fromJson(p.str("timestamps") ?: return, SongTimestampTypeToken().type))
        // These three carry the full session state and replace the local one outright.
        MessageType.SYNC_SESSION_STATE, MessageType.BPM_CHANGED, MessageType.METRONOME_CHANGED ->
            _sessionState.value = stateOf(p) ?: return
        MessageType.START_SONG -> {
            val s = stateOf(p) ?: return
            // Plays its own audio, then takes the host's start time and catches up to it.
            asHostSaid { requestPlaySong(s.activeSongId ?: return) }.join()
            _sessionState.value = s
            // Elapsed time uses the local clock against the host's start time, e.g. a song started
            // 10000 ms ago is sought 10000 ms in; no seek when that is not positive or nothing is
            // loaded.
            val elapsed = System.currentTimeMillis() - s.playbackStartTimestamp
            if (elapsed > 0 && audioEngine.hasMedia) audioEngine.seekTo(elapsed)
        }
        MessageType.STOP_PLAYBACK -> {
            // Playback stops locally even if the state is missing from the payload.
            stopLocalPlayback()
            _sessionState.value = stateOf(p) ?: return
        }
        MessageType.PAUSE_PLAYBACK -> {
            pauseLocalPlayback()
            _sessionState.value = stateOf(p) ?: return
            // After pausing, the position is set to the host's paused position so both sides
            // resume from the same point.
            audioEngine.seekTo(_sessionState.value.pausedAtPositionMs)
        }
        MessageType.RESUME_PLAYBACK -> {
            resumeLocalPlayback()
            _sessionState.value = stateOf(p) ?: return
        }
        // Runs as a host command so isClient is false while selectSlot carries out the host's
        // choice locally.
        MessageType.SLOT_SELECTED -> asHostSaid { selectSlot(p.num("slot")?.toInt() ?: return) }
        MessageType.SYNC_PERFORMANCE_LINEUP -> applyLineup(p)
        MessageType.JUMP_TIMESTAMP -> asHostSaid { jumpToTimestamp(p.str("songId") ?: return, p.num("positionMs") ?: return) }
        // The answers to role and edit requests only show a toast; the roles themselves come with
        // the next session state broadcast.
        MessageType.DRUMMER_APPROVED -> toast("toast_drummer_approved")
        MessageType.DRUMMER_DENIED -> toast("toast_drummer_denied")
        MessageType.DRUMMER_CLEARED -> toast("toast_drummer_cleared")
        MessageType.CONTINUOUS_PLAY_APPROVED -> toast("toast_autoplay_approved")
        MessageType.CONTINUOUS_PLAY_DENIED -> toast("toast_autoplay_denied")
        MessageType.CONTINUOUS_PLAY_CLEARED -> toast("toast_autoplay_cleared")
        MessageType.EDIT_PERMISSION_GRANTED -> toast("toast_edit_permission_granted_client")
        MessageType.EDIT_PERMISSION_DENIED -> toast("toast_edit_denied")
        MessageType.EDIT_PERMISSION_REVOKED -> toast("toast_edit_revoked")
    }
}
