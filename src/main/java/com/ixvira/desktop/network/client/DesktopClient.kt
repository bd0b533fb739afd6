/*
 * Finds hosts on the local network and keeps one WebSocket connection to a chosen host, retrying
 * after drops. Discovery runs JmDNS service events and a UDP beacon listener side by side, and
 * both feed one discoveredHosts list deduplicated by address and port. connect or connectDirect
 * stores the device identity and starts a single retry loop in connectionJob. That loop
 * health-checks the host, opens the socket, sends CLIENT_HELLO and pushes received messages into
 * incomingMessages. Each new connection first tears down the previous one through disconnect, and
 * destroy cancels the shared scope, after which the instance cannot start new work.
 */
package com.ixvira.desktop.network.client

import com.google.gson.Gson
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.network.protocol.ReconnectInfo
import com.ixvira.desktop.util.NetworkSettings
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.cio.endpoint
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.get
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DesktopClient {

    companion object {
        const val SERVICE_TYPE = "_ixvira._tcp.local."
        /**
         * Both discovery and beacon binding use this fixed port, so a second listener on the same
         * machine fails to bind and its UDP fallback silently stops.
         */
        const val UDP_BEACON_PORT = 8766
    }

    private val gson = Gson()
    /**
     * Holds the client of the current attempt only; a fresh one is built per attempt and closed
     * when that attempt ends.
     */
    private var httpClient: HttpClient? = null
    /**
     * Set while a socket is open and cleared on drop, host close or disconnect; send writes
     * through it and does nothing while it is null.
     */
    private var webSocketSession: DefaultClientWebSocketSession? = null
    private var jmdns: javax.jmdns.JmDNS? = null
    /**
     * SupervisorJob keeps a failure in the UDP listener or a close coroutine from cancelling the
     * connection loop, and the other way round.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var connectionJob: Job? = null
    private var udpListenerJob: Job? = null

    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * With no subscribers, emit drops the message; with a subscriber that is 64 messages behind,
     * emit suspends the receive loop until it catches up.
     */
    private val _incomingMessages = MutableSharedFlow<IxviRaMessage>(extraBufferCapacity = 64)
    val incomingMessages = _incomingMessages.asSharedFlow()

    private val _discoveredHosts = MutableStateFlow<List<DiscoveredHost>>(emptyList())
    val discoveredHosts: StateFlow<List<DiscoveredHost>> = _discoveredHosts.asStateFlow()

    // Emitted when the host explicitly terminates the connection (close code 1001 Going Away).
    // Unlike a network drop, this should NOT trigger reconnection.
    private val _hostTerminated = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val hostTerminated = _hostTerminated.asSharedFlow()

    // Reconnection info for UI display
    private val _reconnectInfo = MutableStateFlow<ReconnectInfo?>(null)
    val reconnectInfo: StateFlow<ReconnectInfo?> = _reconnectInfo.asStateFlow()
    /**
     * Read once when a connection loop starts, so a change applies only to the next connect; a
     * value of 0 skips every attempt and goes straight to retriesExhausted.
     */
    var maxRetries = 20
    private val _retriesExhausted = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val retriesExhausted = _retriesExhausted.asSharedFlow()

    // Track args for reconnection
    private var deviceId: String = ""
    /**
     * Reused by every retry so each reconnection sends the same hello.
     */
    private var deviceName: String = ""

    fun startDiscovery() {
        // JmDNS discovery
        try {
            val localAddrs = getLocalIpAddresses()
            // The first real interface wins, so on a machine with several LANs only one of them is
            // browsed over mDNS.
            val bindAddr = localAddrs.firstOrNull() ?: java.net.InetAddress.getLocalHost()
            jmdns = javax.jmdns.JmDNS.create(bindAddr, "ixvira-client")
            jmdns?.addServiceListener(SERVICE_TYPE, object : javax.jmdns.ServiceListener {
                override fun serviceAdded(event: javax.jmdns.ServiceEvent) {
                    // A newly seen service carries no address yet; this asks JmDNS to resolve it,
                    // and the host is only added in serviceResolved.
                    jmdns?.requestServiceInfo(event.type, event.name, true)
                }

                override fun serviceResolved(event: javax.jmdns.ServiceEvent) {
                    val info = event.info
                    val addresses = info.inet4Addresses
                    if (addresses.isNotEmpty()) {
                        val host = DiscoveredHost(
                            name = event.name,
                            address = addresses.first()?.hostAddress ?: return,
                            port = info.port
                        )
                        _discoveredHosts.update { current ->
                            // Hosts are deduplicated by address and port, while serviceRemoved matches
                            // by name. UDP entries carry a "IxviRa-" prefix, so a JmDNS removal
                            // drops them only if the names happen to match.
                            if (current.none { it.address == host.address && it.port == host.port }) {
                                current + host
                            } else {
                                current
                            }
                        }
                    }
                }

                override fun serviceRemoved(event: javax.jmdns.ServiceEvent) {
                    // Removal matches by service name and may drop several entries that share it.
                    _discoveredHosts.update { current -> current.filterNot { it.name == event.name } }
                }
            })
        } catch (e: Exception) {
            // JmDNS failure is not fatal: the UDP listener below starts either way.
            println("JmDNS discovery failed (using UDP fallback): ${e.message}")
        }

        // UDP broadcast listener fallback
        startUdpListener()
    }

    /** Returns IPv4 addresses from real hardware interfaces, excluding virtual adapters. */
    private fun getLocalIpAddresses(): List<java.net.Inet4Address> {
        val addresses = mutableListOf<java.net.Inet4Address>()
        // The loopback setting keeps discovery on this machine.
        if (NetworkSettings.lanLoopback) return mutableListOf(NetworkSettings.loopbackAddress)
        try {
            val interfaces = java.net.NetworkInterface.getNetworkInterfaces() ?: return addresses
            for (iface in interfaces) {
                // Interfaces that are down, loopback or flagged virtual by the OS are never
                // scanned.
                if (!iface.isUp || iface.isLoopback || iface.isVirtual) continue
                // Skip virtual/VPN adapters by name
                val name = iface.name.lowercase()
                val displayName = iface.displayName.lowercase()
                val skipPatterns = listOf("virtual", "hyper-v", "docker", "vethernet",
                    "vmware", "vmnet", "vbox", "virtualbox", "wsl", "bluetooth",
                    "tunnel", "tap", "tun", "loopback")
                // A plain substring match against both names, so an adapter whose display name
                // contains, for example, "Hyper-V" is skipped even if its short name looks
                // ordinary.
                if (skipPatterns.any { name.contains(it) || displayName.contains(it) }) continue

                for (addr in iface.inetAddresses) {
                    if (addr is java.net.Inet4Address && !addr.isLoopbackAddress) {
                        addresses.add(addr)
                    }
                }
            }
        } catch (_: Exception) {}
        return addresses
    }

    private fun startUdpListener() {
        udpListenerJob = scope.launch(Dispatchers.IO) {
            try {
                val socketAddress = if (NetworkSettings.lanLoopback) NetworkSettings.loopbackAddress else null
                // A null address binds the wildcard address; if the port is taken the outer catch
                // ends the listener with no report.
                java.net.DatagramSocket(UDP_BEACON_PORT, socketAddress).use { socket ->
                    socket.soTimeout = 1000 // 1s timeout so we can check isActive
                    // Datagrams longer than 1024 bytes are cut off, the JSON fails to parse and
                    // the packet is dropped by the catch below.
                    val buf = ByteArray(1024)
                    val packet = java.net.DatagramPacket(buf, buf.size)

                    while (isActive) {
                        try {
                            socket.receive(packet)
                            // packet.length is needed because the buffer is reused and may hold
                            // bytes from an earlier, longer beacon.
                            val json = String(packet.data, 0, packet.length)
                            @Suppress("UNCHECKED_CAST")
                            val data = gson.fromJson(json, Map::class.java) as? Map<String, Any?> ?: continue
                            val hostName = data["name"] as? String ?: "Unknown"
                            // Gson parses untyped JSON numbers as Double, so a beacon port of 9000
                            // arrives as 9000.0 and is converted back; a missing port falls back
                            // to the host default.
                            val port = (data["port"] as? Double)?.toInt() ?: DesktopHost.PORT
                            val senderAddress = packet.address.hostAddress ?: continue

                            // Use the sender IP plus all advertised IPs
                            val addressesToUse = mutableSetOf(senderAddress)
                            @Suppress("UNCHECKED_CAST")
                            val ips = data["ips"] as? List<String>
                            if (ips != null) {
                                addressesToUse.addAll(ips.filter { it.isNotBlank() })
                            }

                            _discoveredHosts.update { existing ->
                                val current = existing.toMutableList()
                                for (address in addressesToUse) {
                                    // The same key as the JmDNS path, so a host seen by both
                                    // sources appears once per address and port, under whichever
                                    // name arrived first.
                                    if (current.none { it.address == address && it.port == port }) {
                                        current.add(DiscoveredHost("IxviRa-$hostName", address, port))
                                    }
                                }
                                current
                            }
                        } catch (_: java.net.SocketTimeoutException) {
                            // Timeout - loop back to check isActive
                        } catch (_: Exception) {
                            // Ignore malformed packets
                        }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    fun stopDiscovery() {
        udpListenerJob?.cancel()
        udpListenerJob = null
        // The discovered list is kept, so hosts stay visible after discovery stops.
        try {
            jmdns?.close()
            jmdns = null
        } catch (_: Exception) {}
    }

    fun connect(host: DiscoveredHost, myDeviceId: String, myDeviceName: String) {
        deviceId = myDeviceId
        deviceName = myDeviceName
        connectToHost(host.address, host.port)
    }

    fun connectDirect(address: String, port: Int, myDeviceId: String, myDeviceName: String) {
        deviceId = myDeviceId
        deviceName = myDeviceName
        connectToHost(address, port)
    }

    private fun createHttpClient(): HttpClient {
        return HttpClient(CIO) {
            install(WebSockets)
            engine {
                requestTimeout = 8000
                endpoint {
                    connectTimeout = 8000
                    socketTimeout = 20000  // Drop connections idle for >20s
                }
            }
        }
    }

    private fun connectToHost(address: String, port: Int) {
        // Cancels any running loop and closes its session first, so only one connection loop is
        // ever active.
        disconnect()
        _connectionState.value = ConnectionState.CONNECTING
        _reconnectInfo.value = null

        connectionJob = scope.launch {
            var retryCount = 0
            // The budget is fixed for this loop even if maxRetries changes while it runs.
            val effectiveMaxRetries = maxRetries

            while (isActive && retryCount < effectiveMaxRetries) {
                val client = createHttpClient()
                httpClient = client

                try {
                    // Quick HTTP health check before attempting WebSocket upgrade.
                    val hostReachable = withContext(Dispatchers.IO) {
                        try {
                            val response = client.get("http://$address:$port/ixvira/health")
                            response.status.value == 200
                        } catch (_: Exception) {
                            // Any exception, such as a refused connection or a missing health
                            // route, counts as reachable, so only a real non-200 response skips
                            // the WebSocket attempt.
                            true  // HTTP failed, try WebSocket as fallback
                        }
                    }
                    if (!hostReachable) {
                        // Health check returned non-200 — count as retry and back off
                        retryCount++
                        delay(1500)
                        continue
                    }

                    var hostGoingAway = false
                    client.webSocket(host = address, port = port, path = "/ixvira") {
                        webSocketSession = this
                        _connectionState.value = ConnectionState.CONNECTED
                        _reconnectInfo.value = null
                        // A connection that lasted any time restores the full budget, so the next
                        // drop starts again with 1s backoffs.
                        retryCount = 0 // Reset on successful connect

                        // Send hello
                        val hello = IxviRaMessage(
                            type = "CLIENT_HELLO",
                            payload = mapOf("deviceName" to deviceName),
                            senderId = deviceId
                        )
                        // The hello is the first frame the host sees and carries deviceName in the
                        // payload and deviceId as sender.
                        send(Frame.Text(gson.toJson(hello)))

                        // Receive loop
                        for (frame in incoming) {
                            when (frame) {
                                is Frame.Text -> {
                                    val json = frame.readText()
                                    try {
                                        val message = gson.fromJson(json, IxviRaMessage::class.java)
                                        // Heartbeats are answered here and never reach
                                        // incomingMessages subscribers.
                                        if (message.type == "HEARTBEAT") {
                                            val ack = IxviRaMessage(
                                                type = "HEARTBEAT_ACK",
                                                senderId = deviceId
                                            )
                                            send(Frame.Text(gson.toJson(ack)))
                                        } else {
                                            _incomingMessages.emit(message)
                                        }
                                    } catch (_: Exception) {}
                                }
                                is Frame.Ping -> {
                                    send(Frame.Pong(frame.data))
                                }
                                else -> {}
                            }
                        }

                        // Loop exited = connection lost. Check if host sent GoingAway.
                        val closeReason = closeReason.await()
                        if (closeReason?.code == CloseReason.Codes.GOING_AWAY.code) {
                            hostGoingAway = true
                        }
                    }

                    // After webSocket block finishes
                    if (hostGoingAway) {
                        webSocketSession = null
                        _connectionState.value = ConnectionState.DISCONNECTED
                        _reconnectInfo.value = null
                        // tryEmit drops the signal when no subscriber is collecting.
                        _hostTerminated.tryEmit(Unit)
                        return@launch // Don't reconnect — host ended the session intentionally
                    }
                } catch (e: Exception) {
                    // Rethrowing cancellation lets disconnect stop the loop; every other failure
                    // falls through to the retry logic below.
                    if (e is CancellationException) throw e
                    // Connection failed
                } finally {
                    try {
                        client.close()
                    } catch (_: Exception) {}
                }

                // If we were cancelled, don't retry
                ensureActive()
                webSocketSession = null

                // Connection lost — attempt reconnection
                _connectionState.value = ConnectionState.RECONNECTING
                retryCount++

                if (retryCount < effectiveMaxRetries) {
                    // Quick retry at 1s for the first 3 attempts, then growing intervals
                    val backoffMs = when {
                        // A small budget of 5 or fewer always waits 1s between attempts.
                        effectiveMaxRetries <= 5 -> 1000L   // 1s
                        retryCount <= 3 -> 1000L
                        // With retryCount 5 this waits 2000 * 3 = 6000 ms.
                        retryCount <= 8 -> 2000L * (retryCount - 2)  // 4s, 6s, 8s, 10s, 12s
                        else -> 10000L  // 10s afterwards
                    }
                    // Published before the delay so the UI can show which attempt comes next and
                    // how long until it starts.
                    _reconnectInfo.value = ReconnectInfo(
                        attempt = retryCount,
                        maxAttempts = effectiveMaxRetries,
                        nextRetryMs = backoffMs
                    )
                    delay(backoffMs)
                }
            }

            // Exhausted retries
            _connectionState.value = ConnectionState.DISCONNECTED
            _reconnectInfo.value = null
            _retriesExhausted.tryEmit(Unit)
        }
    }

    /**
     * Silent when no session is open or the write fails; callers get no signal that the message
     * was lost.
     */
    suspend fun send(message: IxviRaMessage) {
        try {
            webSocketSession?.send(Frame.Text(gson.toJson(message)))
        } catch (_: Exception) {}
    }

    fun disconnect() {
        connectionJob?.cancel()
        connectionJob = null
        // The field is cleared before closing so a concurrent send cannot use a session that is
        // being shut down.
        val sessionToClose = webSocketSession
        webSocketSession = null
        if (sessionToClose != null) {
            // The close handshake is suspending, so it runs on the scope while disconnect itself
            // returns at once.
            scope.launch {
                try {
                    sessionToClose.close(CloseReason(CloseReason.Codes.NORMAL, "Client disconnecting"))
                } catch (_: Exception) {}
            }
        }
        httpClient?.close()
        httpClient = null
        // Reset here even when nothing was connected, so calling disconnect twice leaves the same
        // state.
        _connectionState.value = ConnectionState.DISCONNECTED
        _reconnectInfo.value = null
    }

    fun destroy() {
        stopDiscovery()
        disconnect()
        // The scope is never recreated; any launch after this starts already cancelled, so the
        // instance is finished.
        scope.cancel()
    }
}
