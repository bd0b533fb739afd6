/*
 * Keeps an outward WebSocket connection to a relay and tracks the mobile clients the relay
 * reports, publishing them through StateFlows and a SharedFlow. start launches connectToRelay in
 * an IO scope. That loop opens a session, starts a heartbeat coroutine and sorts incoming text
 * frames by their type field. When a session ends it retries with tiered, jittered backoff, up to
 * ten attempts in a row. broadcast and sendToClient write JSON to whichever session is current and
 * do nothing when there is none. stop ends the heartbeat, the session, the loop and the HTTP
 * client in that order and then resets all state; destroy also cancels the scope.
 */
package com.ixvira.desktop.network.host

import com.google.gson.Gson
import com.ixvira.desktop.network.protocol.ConnectedClient
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.util.NetworkSettings
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Desktop Internet Host — relay client.
 *
 * Unlike LAN hosts that run a local WebSocket server, this client CONNECTS outward
 * to the relay server as the "host" side.
 * Mobile clients connect to the same relay as "client" and exchange messages
 * through it.
 *
 * Handles the relay client connection, client tracking, heartbeat and
 * automatic reconnection with tiered, jittered backoff.
 */
class DesktopInternetHost(
    private val hostName: String,
    private val password: String?
) {
    private val gson = Gson()
    private var httpClient: HttpClient? = null
    private var webSocketSession: DefaultClientWebSocketSession? = null

    /**
     * Written only by the connection loop and by stop; connectedClients receives a fresh list copy
     * of its values after every change.
     */
    private val clients = mutableMapOf<String, ConnectedClient>()
    private val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

    private val _connectedClients = MutableStateFlow<List<ConnectedClient>>(emptyList())
    val connectedClients: StateFlow<List<ConnectedClient>> = _connectedClients.asStateFlow()

    /**
     * With replay 0 and 64 extra slots, emit does not suspend until collectors fall 64 messages
     * behind; if nothing is subscribed, emitted messages are dropped.
     */
    private val _incomingMessages = MutableSharedFlow<IxviRaMessage>(extraBufferCapacity = 64)
    val incomingMessages: SharedFlow<IxviRaMessage> = _incomingMessages.asSharedFlow()

    private val _roomId = MutableStateFlow<String?>(null)
    val roomId: StateFlow<String?> = _roomId.asStateFlow()

    /**
     * SupervisorJob keeps a failing heartbeat coroutine from cancelling the connection loop that
     * shares this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var connectionJob: Job? = null
    private var heartbeatJob: Job? = null

    companion object {
        private const val TAG = "DesktopInternetHost"
        private const val RELAY_HOST = "relay.example"
        private const val RELAY_PATH = "/api/relay/host"
    }

    fun start() {
        // Prevents a second connection loop from starting while one is already running.
        if (_isRunning.value) return
        _isRunning.value = true
        connectionJob = scope.launch { connectToRelay() }
    }

    private suspend fun connectToRelay() {
        val client = HttpClient(Java) {
            install(WebSockets) {
                // Ktor sends WebSocket ping frames every 10 seconds; this is separate from the
                // 5-second application HEARTBEAT message.
                pingInterval = 10_000
            }
            engine {
                config {
                    connectTimeout(Duration.ofSeconds(15))
                }
            }
        }
        httpClient = client

        // Reset to 0 on each successful connect, so the limit of 10 counts only consecutive failed
        // or ended sessions.
        var retryCount = 0
        val maxRetries = 10

        while (scope.isActive && retryCount < maxRetries) {
            try {
                // Rebuilt on every attempt; the password parameter is added only when the password
                // is neither null nor blank, and both values are URL-encoded.
                val path = buildString {
                    append(RELAY_PATH)
                    append("?host_name=${URLEncoder.encode(hostName, "UTF-8")}")
                    if (!password.isNullOrBlank()) {
                        append("&password=${URLEncoder.encode(password, "UTF-8")}")
                    }
                }

                println("[$TAG] Connecting to relay (attempt ${retryCount + 1})...")

                client.webSocket(NetworkSettings.relayUrl(RELAY_HOST) + path) {
                    webSocketSession = this
                    // A connection that opens clears the failure count, even if it closes right
                    // after.
                    retryCount = 0
                    println("[$TAG] Connected to relay")

                    // Start heartbeat
                    startHeartbeat()

                    // Process incoming messages from relay
                    for (frame in incoming) {
                        // Only text frames are handled; any other frame type is skipped without
                        // logging.
                        if (frame is Frame.Text) {
                            val text = frame.readText()
                            try {
                                val msg = gson.fromJson(text, IxviRaMessage::class.java)

                                when (msg.type) {
                                    "CLIENT_HELLO" -> {
                                        val deviceId = msg.senderId
                                        val deviceName = msg.payload["deviceName"] as? String ?: "Unknown"
                                        // A repeated CLIENT_HELLO with the same senderId replaces
                                        // the earlier entry instead of adding a second one.
                                        clients[deviceId] = ConnectedClient(deviceId, deviceName)
                                        _connectedClients.value = clients.values.toList()
                                        println("[$TAG] Client joined: $deviceName ($deviceId)")
                                        _incomingMessages.emit(msg)
                                    }
                                    "CLIENT_DISCONNECTED" -> {
                                        val deviceId = msg.senderId
                                        clients.remove(deviceId)
                                        _connectedClients.value = clients.values.toList()
                                        println("[$TAG] Client left: $deviceId")
                                        _incomingMessages.emit(msg)
                                    }
                                    "ROOM_CREATED" -> {
                                        // The raw text is parsed a second time as a plain map to
                                        // read the top-level room_id field; this message is not
                                        // passed on to incomingMessages.
                                        val parsed = gson.fromJson(text, Map::class.java) as? Map<*, *>
                                        val rid = parsed?.get("room_id") as? String
                                        _roomId.value = rid
                                        println("[$TAG] Room created: $rid")
                                    }
                                    "HEARTBEAT_ACK" -> {
                                        // Relay acknowledged heartbeat
                                    }
                                    else -> {
                                        _incomingMessages.emit(msg)
                                    }
                                }
                            } catch (e: Exception) {
                                // A frame that fails to parse is logged and skipped, and the loop
                                // keeps reading later frames.
                                println("[$TAG] Error parsing relay message: ${e.message}")
                            }
                        }
                    }
                }

                println("[$TAG] Relay connection closed")
            } catch (e: Exception) {
                println("[$TAG] Relay connection error (attempt ${retryCount + 1}): ${e.javaClass.simpleName}: ${e.message}")
            }

            // Once the session has ended, later sends through the safe call become no-ops and the
            // heartbeat stops writing.
            webSocketSession = null
            heartbeatJob?.cancel()

            // Leaves the loop at once when the scope has been cancelled, with no backoff.
            if (!scope.isActive) break

            // When the count reaches 10, no delay follows and the while condition ends the loop.
            retryCount++
            if (retryCount < maxRetries) {
                // Backoff grows in tiers with up to 30% random jitter
                val baseMs = when {
                    // Attempts 1–3 wait 2000 ms, 4–6 wait 5000 ms and 7–9 wait 10000 ms. Jitter
                    // adds up to 30% on top; for example, retryCount 5 with a random value of 0.5
                    // gives 5000 + 750 = 5750 ms.
                    retryCount <= 3 -> 2000L
                    retryCount <= 6 -> 5000L
                    else -> 10000L
                }
                val jitter = (baseMs * 0.3 * Math.random()).toLong()
                val backoffMs = baseMs + jitter
                println("[$TAG] Reconnecting in ${backoffMs}ms (attempt ${retryCount + 1}/$maxRetries)")
                delay(backoffMs)
            }
        }

        // Runs only when the attempts are used up; a break caused by scope cancellation skips this
        // and leaves the cleanup to stop.
        if (retryCount >= maxRetries) {
            println("[$TAG] Max retries reached, giving up")
            client.close()
            httpClient = null
            _isRunning.value = false
        }
    }

    private fun startHeartbeat() {
        // Cancelling any earlier heartbeat first means each reconnect leaves exactly one heartbeat
        // coroutine running.
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (isActive) {
                // The delay comes before the send, so the first HEARTBEAT goes out 5 seconds after
                // the connection opens.
                delay(5000) // Heartbeat every 5 seconds
                try {
                    val heartbeatMsg = IxviRaMessage(
                        type = "HEARTBEAT",
                        senderId = "host"
                    )
                    // Reads the shared session on each tick, so after a reconnect it sends on the
                    // new session.
                    webSocketSession?.send(Frame.Text(gson.toJson(heartbeatMsg)))
                } catch (e: Exception) {
                    println("[$TAG] Heartbeat send failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Broadcasts a message to all connected clients via the relay.
     * The relay server forwards it to each connected mobile client.
     */
    suspend fun broadcast(message: IxviRaMessage) {
        try {
            // Sends one JSON frame to the relay; a failed send is logged and not rethrown.
            webSocketSession?.send(Frame.Text(gson.toJson(message)))
        } catch (e: Exception) {
            println("[$TAG] Error broadcasting via relay: ${e.message}")
        }
    }

    /**
     * Sends a message to a specific client via the relay.
     */
    suspend fun sendToClient(deviceId: String, message: IxviRaMessage) {
        try {
            // deviceId appears only in the error log; the frame written is the same as the one
            // broadcast sends for the same message.
            webSocketSession?.send(Frame.Text(gson.toJson(message)))
        } catch (e: Exception) {
            println("[$TAG] Error sending to client $deviceId via relay: ${e.message}")
        }
    }

    /**
     * Sends HOST_LEAVING before closing the session so the relay can receive it, and ignores
     * errors from both steps. The session is closed before the loop is cancelled, so the frame
     * loop ends and does not trigger a reconnect.
     */
    suspend fun stop() {
        heartbeatJob?.cancel()
        heartbeatJob = null

        // Send HOST_LEAVING before closing
        try {
            webSocketSession?.let { ws ->
                val leavingMsg = gson.toJson(
                    mapOf("type" to "HOST_LEAVING", "senderId" to "host")
                )
                ws.send(Frame.Text(leavingMsg))
            }
        } catch (_: Exception) {}

        try {
            webSocketSession?.close(CloseReason(CloseReason.Codes.GOING_AWAY, "Host shutting down"))
        } catch (_: Exception) {}

        webSocketSession = null
        // Waits for the connection loop to finish so it cannot write clients, roomId or the
        // session after the reset below.
        connectionJob?.cancelAndJoin()
        connectionJob = null

        httpClient?.close()
        httpClient = null

        clients.clear()
        _connectedClients.value = emptyList()
        _roomId.value = null
        _isRunning.value = false

        println("[$TAG] Internet host stopped")
    }

    suspend fun destroy() {
        stop()
        // After this, coroutines launched in the scope no longer run, so a later start only sets
        // isRunning.
        scope.cancel()
    }
}
