/*
 * Connects the desktop app to an internet relay in two independent paths: a polling loop fetches
 * the public room list over HTTP every three seconds into discoveredHosts, while connect() starts
 * a retrying WebSocket loop that joins one room and passes parsed messages to incomingMessages.
 * All background work runs in one IO scope with a SupervisorJob, and destroy() cancels that scope
 * last. Ongoing state (connection, reconnect countdown, rooms) is published through StateFlows,
 * and one-shot events (wrong password, host terminated, retries exhausted) through SharedFlows.
 * The frame loop, the heartbeat job and send() all share webSocketSession, which disconnect()
 * clears before any new connection starts.
 */
package com.ixvira.desktop.network.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.network.protocol.ReconnectInfo
import com.ixvira.desktop.util.NetworkSettings
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.cio.endpoint
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Internet (WAN) client for desktop.
 *
 * - Discovers public rooms on the relay via HTTP polling (CIO engine)
 * - Connects to rooms via WSS (Java engine)
 * - WebSocket frame loop + ping/pong + heartbeat
 */
class DesktopInternetClient {

    /**
     * One Gson instance parses the room list and incoming frames and serializes outgoing messages
     * and heartbeats.
     */
    internal val gson = Gson()
    /**
     * Holds the WebSocket client of the current attempt so disconnect() can close it from outside
     * the connection coroutine; each retry replaces it with a fresh client.
     */
    private var httpClient: HttpClient? = null
    /**
     * Non-null only between a completed handshake and the end of that attempt; send() and the
     * heartbeat read it and skip sending when it is null.
     */
    internal var webSocketSession: DefaultClientWebSocketSession? = null
    /**
     * With a SupervisorJob, a failure in discovery, connection or heartbeat does not cancel the
     * sibling jobs; only destroy() cancels the scope, and nothing can be launched after that.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Each field holds at most one running job, and starting that job again cancels the previous
     * one first.
     */
    private var connectionJob: Job? = null
    private var discoveryJob: Job? = null
    private var heartbeatJob: Job? = null

    // Connection state
    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    // Incoming messages — buffered
    internal val _incomingMessages = MutableSharedFlow<IxviRaMessage>(replay = 0, extraBufferCapacity = 64)
    /**
     * Without replay, a message emitted while no collector is subscribed is dropped; when 64
     * messages wait for a slow collector, emit suspends the frame loop.
     */
    val incomingMessages: SharedFlow<IxviRaMessage> = _incomingMessages.asSharedFlow()

    // Discovered rooms
    private val _discoveredHosts = MutableStateFlow<List<DiscoveredHost>>(emptyList())
    val discoveredHosts: StateFlow<List<DiscoveredHost>> = _discoveredHosts.asStateFlow()

    // Host terminated — emitted when relay closes with 1001 (host disconnected)
    private val _hostTerminated = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /**
     * A buffer of one lets tryEmit in the connection loop succeed without suspending while a
     * collector is subscribed.
     */
    val hostTerminated: SharedFlow<Unit> = _hostTerminated.asSharedFlow()

    // Wrong password — emitted when relay closes with 4003
    private val _wrongPassword = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val wrongPassword: SharedFlow<Unit> = _wrongPassword.asSharedFlow()

    // Reconnection state
    internal val _reconnectInfo = MutableStateFlow<ReconnectInfo?>(null)
    val reconnectInfo: StateFlow<ReconnectInfo?> = _reconnectInfo.asStateFlow()

    // Maximum connection attempts; default 20. 0 = no connection attempt (just emit retriesExhausted).
    var maxRetries: Int = 20

    // Retries exhausted — emitted when the connection loop ends
    private val _retriesExhausted = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val retriesExhausted: SharedFlow<Unit> = _retriesExhausted.asSharedFlow()

    // Connection params
    internal var deviceId: String = ""
    private var deviceName: String = ""

    // ==================== HTTP Client (WebSocket) ====================

    private fun createHttpClient(): HttpClient {
        // Each connection attempt builds a new client; the 15-second connect timeout bounds how
        // long one attempt can hang before the retry logic runs.
        return HttpClient(Java) {
            install(WebSockets)
            engine {
                config {
                    connectTimeout(java.time.Duration.ofSeconds(15))
                }
            }
        }
    }

    // ==================== HTTP Client (Room Polling) ====================

    private fun createPollingClient(): HttpClient {
        // The 10-second timeouts cap how long one stuck poll can hold up the next one.
        return HttpClient(CIO) {
            engine {
                requestTimeout = 10_000
                endpoint {
                    connectTimeout = 10_000
                    socketTimeout = 10_000
                }
            }
        }
    }

    // ==================== Discovery ====================

    /**
     * Start polling for public rooms every 3 seconds.
     * Updates discoveredHosts StateFlow on every successful response.
     */
    fun startDiscovery() {
        // Cancelling first keeps at most one polling loop running when discovery is started twice.
        discoveryJob?.cancel()
        discoveryJob = scope.launch {
            // The client lives inside the job and is closed in finally, so cancelling the job also
            // releases it.
            val pollingClient = createPollingClient()
            try {
                while (isActive) {
                    try {
                        val response = pollingClient.get(ROOMS_URL)
                        val json = response.bodyAsText()
                        println("DesktopInternetClient: Rooms response (${response.status.value}): $json")
                        // On a non-200 status the previous list stays as it is.
                        if (response.status.value == 200) {
                            val type = object : TypeToken<List<RelayRoom>>() {}.type
                            val rooms: List<RelayRoom> = gson.fromJson(json, type)
                            // has_password becomes 1 or 0 in the third DiscoveredHost argument.
                            val newList = rooms.map { DiscoveredHost(it.host_name, it.room_id, if (it.has_password) 1 else 0) }
                            _discoveredHosts.value = newList
                            println("DesktopInternetClient: Found ${rooms.size} rooms")
                        }
                    } catch (e: Exception) {
                        println("DesktopInternetClient: Room discovery error: ${e.javaClass.simpleName}: ${e.message}")
                        // Don't clear discovered hosts on error — keep showing stale list
                    }
                    // The wait also follows errors, so a failing relay is retried every three
                    // seconds; delay is also where cancellation ends the loop.
                    delay(3_000)
                }
            } finally {
                pollingClient.close()
            }
        }
    }

    /**
     * Stop room discovery polling.
     */
    fun stopDiscovery() {
        // Cancellation is cooperative; the polling client closes once the coroutine reaches its
        // finally block.
        discoveryJob?.cancel()
        discoveryJob = null
    }

    // ==================== Connect ====================

    /**
     * Connect to a relay room via WSS.
     * Launches the WebSocket connection in a coroutine on Dispatchers.IO.
     */
    fun connect(roomId: String, password: String?, myDeviceId: String, myDeviceName: String) {
        // The device parameters are stored before disconnect(), which does not reset them.
        deviceId = myDeviceId
        deviceName = myDeviceName

        // disconnect() sets DISCONNECTED, so CONNECTING has to be assigned after it to stay in
        // effect.
        disconnect()
        _connectionState.value = ConnectionState.CONNECTING
        _reconnectInfo.value = null

        connectionJob = scope.launch {
            connectToRoom(roomId, password)
        }
    }

    /**
     * Each iteration makes one attempt, then either returns for a terminal close or counts a retry
     * and waits. A return for wrong password or host termination skips retriesExhausted;
     * cancelling connectionJob ends at ensureActive without emitting it either.
     */
    private suspend fun connectToRoom(roomId: String, password: String?) {
        var retryCount = 0
        val effectiveMaxRetries = maxRetries

        // scope.isActive turns false only after destroy(); a cancelled connectionJob is caught by
        // ensureActive instead.
        while (scope.isActive && retryCount < effectiveMaxRetries) {
            val client = createHttpClient()
            httpClient = client

            try {
                // URLEncoder uses form encoding, so a device name "My PC" is sent as "My+PC".
                var path = "/api/relay/join/$roomId" +
                    "?device_id=${java.net.URLEncoder.encode(deviceId, "UTF-8")}" +
                    "&device_name=${java.net.URLEncoder.encode(deviceName, "UTF-8")}"
                // A null or blank password leaves the parameter out entirely.
                if (!password.isNullOrBlank()) {
                    path += "&password=${java.net.URLEncoder.encode(password, "UTF-8")}"
                }

                println("DesktopInternetClient: Connecting to $RELAY_URL$path (attempt ${retryCount + 1})...")

                var hostGoingAway = false
                var wrongPasswordDetected = false

                client.webSocket(
                    urlString = RELAY_URL + path,
                    request = {
                        header("Host", RELAY_HOST)
                    }
                ) {
                    // This block runs only after a successful handshake, and webSocket returns
                    // when it finishes.
                    println("DesktopInternetClient: WSS handshake complete")
                    webSocketSession = this
                    _connectionState.value = ConnectionState.CONNECTED
                    _reconnectInfo.value = null
                    // The reset gives a dropped session the full retry budget again. After three
                    // failed attempts and then a successful join, a later drop counts as attempt
                    // 1, not 4.
                    retryCount = 0 // Reset on successful connection
                    println("DesktopInternetClient: Connected to room $roomId")

                    // Start heartbeat
                    startHeartbeat()

                    // Frame loop — use incoming channel directly so session stays alive for send()
                    for (frame in incoming) {
                        // The loop ends when the relay closes or the connection drops; the
                        // heartbeat keeps sending through webSocketSession while it runs.
                        when (frame) {
                            is Frame.Text -> {
                                val text = frame.readText()
                                try {
                                    val msg = gson.fromJson(text, IxviRaMessage::class.java)

                                    // Relay heartbeats are answered here and never reach
                                    // incomingMessages.
                                    if (msg.type == "HEARTBEAT") {
                                        // Respond with heartbeat ack
                                        val ack = IxviRaMessage(
                                            type = "HEARTBEAT_ACK",
                                            senderId = deviceId
                                        )
                                        send(Frame.Text(gson.toJson(ack)))
                                    } else {
                                        _incomingMessages.emit(msg)
                                    }
                                } catch (e: Exception) {
                                    // A malformed frame is logged and skipped, and the loop keeps
                                    // reading.
                                    println("DesktopInternetClient: Error parsing message: ${e.message}")
                                }
                            }
                            is Frame.Ping -> send(Frame.Pong(frame.data))
                            else -> {}
                        }
                    }

                    // Normal close — check reason for wrong password (4003) or host disconnected (1001)
                    val reason = closeReason.await()
                    // closeReason may be null when no close frame arrived, and then neither flag
                    // is set and the attempt counts as an ordinary drop.
                    if (reason?.code == 4003.toShort()) {
                        wrongPasswordDetected = true
                    } else if (reason?.code == CloseReason.Codes.GOING_AWAY.code || reason?.code == 1001.toShort()) {
                        hostGoingAway = true
                    }
                }

                // The flags are read only when webSocket returned normally; an exception skips
                // straight to catch and counts as a retry.
                if (wrongPasswordDetected) {
                    // Wrong password — don't retry, signal UI
                    println("DesktopInternetClient: Wrong password — not retrying")
                    webSocketSession = null
                    _connectionState.value = ConnectionState.DISCONNECTED
                    _reconnectInfo.value = null
                    _wrongPassword.tryEmit(Unit)
                    return
                }
                if (hostGoingAway) {
                    // Host disconnected — don't retry, signal UI
                    println("DesktopInternetClient: Host terminated session")
                    webSocketSession = null
                    _connectionState.value = ConnectionState.DISCONNECTED
                    _reconnectInfo.value = null
                    _hostTerminated.tryEmit(Unit)
                    return
                }

            } catch (e: Exception) {
                println("DesktopInternetClient: Connection error (attempt ${retryCount + 1}): ${e.javaClass.simpleName}: ${e.message}")
            } finally {
                // Clean up before retry or exit; a cancelled attempt leaves heartbeatJob to disconnect()
                if (currentCoroutineContext().isActive) heartbeatJob?.cancel()
                // Close errors are ignored so that cleanup cannot replace the original exception
                // or stop the retry.
                try { client.close() } catch (_: Exception) {}
            }

            // Throws CancellationException once connectionJob is cancelled, ending the loop
            // without RECONNECTING or retriesExhausted.
            currentCoroutineContext().ensureActive()
            webSocketSession = null

            // Should we retry?
            if (!scope.isActive) break

            // RECONNECTING is set even after the last attempt and is then replaced by DISCONNECTED
            // below.
            _connectionState.value = ConnectionState.RECONNECTING
            retryCount++

            if (retryCount < effectiveMaxRetries) {
                // If maxRetries <= 5: fast retry — flat 1s delay
                // Otherwise: backoff with up to 30% jitter
                val delayMs = if (effectiveMaxRetries <= 5) {
                    // When maxRetries is 5 or less, every wait is one second with no jitter.
                    1000L // Fast retry: flat 1s
                } else {
                    // With 20 retries, attempts 1 to 3 wait 1000 ms, attempt 4 waits 4000, attempt
                    // 8 waits 12000 and attempt 9 onwards waits 10000, each plus jitter.
                    val baseDelay = when {
                        retryCount <= 3 -> 1000L        // 1s, 1s, 1s
                        retryCount <= 8 -> 2000L * (retryCount - 2) // 4s, 6s, 8s, 10s, 12s
                        else -> 10000L                   // 10s long retry
                    }
                    // Jitter adds between 0 and 30% of the base, so a 4000 ms base becomes 4000 to
                    // 5200 ms.
                    val jitter = (baseDelay * 0.3 * Math.random()).toLong()
                    baseDelay + jitter
                }

                // Published before the wait so collectors can show the attempt number and the
                // countdown.
                _reconnectInfo.value = ReconnectInfo(
                    attempt = retryCount,
                    maxAttempts = effectiveMaxRetries,
                    nextRetryMs = delayMs
                )

                delay(delayMs)
            }
        }

        // Loop ended: retries exhausted or scope cancelled
        _connectionState.value = ConnectionState.DISCONNECTED
        _reconnectInfo.value = null
        _retriesExhausted.tryEmit(Unit)
    }

    // ==================== Heartbeat ====================

    internal fun startHeartbeat() {
        // The first heartbeat goes out five seconds after the handshake. A null session sends
        // nothing, and a failed send is logged while the loop keeps running until it is cancelled.
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (isActive) {
                delay(5_000)
                try {
                    val hb = IxviRaMessage(
                        type = "HEARTBEAT",
                        senderId = deviceId
                    )
                    webSocketSession?.send(Frame.Text(gson.toJson(hb)))
                } catch (e: Exception) {
                    println("DesktopInternetClient: Heartbeat send failed: ${e.message}")
                }
            }
        }
    }

    // ==================== Send ====================

    /**
     * Send a message to the connected host.
     */
    suspend fun send(message: IxviRaMessage) {
        // Returns without sending when there is no session, and errors are logged rather than
        // thrown, so callers cannot tell whether a message was delivered.
        try {
            val session = webSocketSession ?: return
            val text = gson.toJson(message)
            session.send(Frame.Text(text))
        } catch (e: Exception) {
            println("DesktopInternetClient: Error sending message: ${e.message}")
        }
    }

    // ==================== Disconnect ====================

    /**
     * Disconnect from the current room and close the WebSocket.
     * Stops discovery separately via stopDiscovery().
     */
    fun disconnect() {
        // Cancelling the connection job before closing anything keeps the retry loop from opening
        // a new session.
        heartbeatJob?.cancel()
        heartbeatJob = null
        connectionJob?.cancel()
        connectionJob = null

        // Clearing the field first stops send() and the heartbeat from using a session that is
        // closing.
        val session = webSocketSession
        webSocketSession = null

        // Close session on IO scope
        if (session != null) {
            // disconnect() does not suspend, so the close frame with the NORMAL code is sent from
            // a new coroutine.
            scope.launch {
                try {
                    session.close(CloseReason(CloseReason.Codes.NORMAL, "Client disconnecting"))
                } catch (_: Exception) {}
            }
        }
        // Closing the client also ends an attempt that is still in its handshake.
        httpClient?.close()
        httpClient = null
        // DISCONNECTED is set even when no connection existed, and retriesExhausted is not emitted
        // on this path.
        _connectionState.value = ConnectionState.DISCONNECTED
        _reconnectInfo.value = null
    }

    // ==================== Destroy ====================

    /**
     * Release all resources. Call once during cleanup.
     * Stops discovery, disconnects, closes HttpClient, cancels scope.
     */
    suspend fun destroy() {
        // Discovery and the connection are stopped before the scope is cancelled, and the scope
        // cannot launch jobs again afterwards.
        stopDiscovery()
        disconnect()
        scope.cancel()
    }

    companion object {
        private const val RELAY_HOST = "relay-host.example"
        // The relay setting gives scheme, host and port; its HTTP side has the matching scheme.
        private val RELAY_URL get() = NetworkSettings.relayUrl(RELAY_HOST)
        private val ROOMS_URL get() = RELAY_URL.replaceFirst("ws", "http") + "/api/relay/rooms"
    }
}
