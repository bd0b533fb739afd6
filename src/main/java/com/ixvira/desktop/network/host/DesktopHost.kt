package com.ixvira.desktop.network.host

import com.google.gson.Gson
import com.ixvira.desktop.network.protocol.ConnectedClient
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.util.DeviceIdentity
import com.ixvira.desktop.util.NetworkSettings
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.jmdns.JmDNS
import javax.jmdns.ServiceInfo
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DesktopHost {

    internal val gson = Gson()
    private var server: ApplicationEngine? = null
    private val jmdnsInstances = mutableListOf<JmDNS>()
    private var beaconJob: Job? = null
    private var heartbeatJob: Job? = null
    private var startupJob: Job? = null

    // deviceId -> session
    internal val sessions = ConcurrentHashMap<String, WebSocketSession>()
    internal val clients = ConcurrentHashMap<String, ConnectedClient>()
    internal val mutex = Mutex()

    // Per-session generation counter to prevent stale cleanup
    internal val generationCounter = AtomicLong(0)
    internal val sessionGeneration = ConcurrentHashMap<String, Long>()

    // Heartbeat ACK timestamps: deviceId -> last pong time (epoch ms)
    internal val lastHeartbeatAck = ConcurrentHashMap<String, Long>()

    private val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

    internal val _connectedClients = MutableStateFlow<List<ConnectedClient>>(emptyList())
    val connectedClients: StateFlow<List<ConnectedClient>> = _connectedClients.asStateFlow()

    internal val _incomingMessages = MutableSharedFlow<IxviRaMessage>(extraBufferCapacity = 64)
    val incomingMessages: SharedFlow<IxviRaMessage> = _incomingMessages.asSharedFlow()

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val hostDeviceName = DeviceIdentity.getDeviceName()

    /**
     * Starts the Ktor HTTP + WebSocket server, begins listening for WebSocket upgrade
     * requests on all addresses for a configured port (8765).
     * Registers the mDNS (JmDNS) service record per interface
     * (`_ixvira._tcp.local.`) with service name `IxviRa-<deviceName>` for discovery.
     * Also starts the UDP beacon fallback on port 8766.
     * Transitions `isRunning` to `true`.
     */
    fun start() {
        if (_isRunning.value) return

        val bindHost = if (NetworkSettings.lanLoopback) "127.0.0.1" else "0.0.0.0"
        server = embeddedServer(CIO, port = PORT, host = bindHost) {
            install(WebSockets) {
                maxFrameSize = Long.MAX_VALUE
            }

            routing(DesktopHostRoutes(this@DesktopHost))
        }.also { it.start(wait = false) }

        _isRunning.value = true
	println("[HOST] Server started on $bindHost:${PORT}")
	println("[HOST] Local IPs: ${getLocalIpAddresses()}")
	println("[HOST] Usable interfaces: ${getUsableInterfaces().map { "${it.first.displayName} -> ${it.second.hostAddress}" }}")

        startupJob = scope.launch {
            delay(500)
            registerJmDNS()
            if (isActive) startUdpBeacon()
        }

        heartbeatJob = scope.launch { runHeartbeat(this@DesktopHost) }
    }

    companion object {
        const val PORT = 8765
        const val UDP_BEACON_PORT = 8766
        const val SERVICE_TYPE = "_ixvira._tcp.local."
        const val SERVICE_NAME_PREFIX = "IxviRa"
    }

    /**
     * Returns all active, non-loopback, non-virtual IPv4 interfaces on the machine.
     * Virtual adapters (Hyper-V, Docker, VMware, etc.) are filtered out.
     */
    private fun getUsableInterfaces(): List<Pair<NetworkInterface, Inet4Address>> {
        val result = mutableListOf<Pair<NetworkInterface, Inet4Address>>()
        // The loopback setting keeps beacon and mDNS on this machine.
        if (NetworkSettings.lanLoopback) {
            val lo = NetworkSettings.loopbackAddress
            return listOf(NetworkInterface.getByInetAddress(lo) to lo)
        }
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return result
            while (interfaces.hasMoreElements()) {
                val iface = interfaces.nextElement()
                if (!iface.isUp || iface.isLoopback || iface.isVirtual) continue
                val name = iface.name.lowercase()
                val displayName = iface.displayName.lowercase()
                // Skip known virtual adapter prefixes/names
                val virtualKeywords = listOf(
                    "virtual", "hyper-v", "docker", "vethernet", "vmware",
                    "vmnet", "vbox", "virtualbox", "wsl", "bluetooth",
                    "tunnel", "tap", "tun", "loopback"
                )
                if (virtualKeywords.any { name.contains(it) || displayName.contains(it) }) continue
                val addrs = iface.inetAddresses
                while (addrs.hasMoreElements()) {
                    val addr = addrs.nextElement()
                    if (addr is Inet4Address && !addr.isLoopbackAddress) {
                        result.add(iface to addr)
                    }
                }
            }
        } catch (_: Exception) { }
        return result
    }

    /**
     * Returns a list of local IPv4 addresses on usable interfaces,
     * excluding loopback and virtual adapters.
     */
    private fun getLocalIpAddresses(): List<String> {
        return getUsableInterfaces().mapNotNull { it.second.hostAddress }
    }

    /**
     * UDP broadcast beacon fallback to mDNS discovery.
     * Broadcasts the host's IPs, port, and device name every 2 seconds to
     * `255.255.255.255:8766` and to the per-subnet broadcast addresses.
     */
    private fun startUdpBeacon() {
        beaconJob = scope.launch(Dispatchers.IO) {
            try {
                DatagramSocket().use { socket ->
                    socket.broadcast = true
                    while (isActive) {
                        try {
                            val ips = getLocalIpAddresses()
                            val ipsJson = ips.joinToString(",", transform = DesktopHostStartUdpBeaconIpsJson)
                            val payload = """{"name":${gson.toJson(hostDeviceName)},"port":$PORT,"ips":[$ipsJson]}""".toByteArray()
                            // Global broadcast
                            val globalBroadcast = if (NetworkSettings.lanLoopback) NetworkSettings.loopbackAddress
                                else InetAddress.getByName("255.255.255.255")
                            socket.send(DatagramPacket(payload, payload.size, globalBroadcast, UDP_BEACON_PORT))
                            // Per-subnet broadcast addresses
                            val ifaces = getUsableInterfaces()
                            for ((iface, _) in ifaces) {
                                for (ifAddr in iface.interfaceAddresses) {
                                    val broadcast = ifAddr.broadcast ?: continue
                                    try {
                                        socket.send(DatagramPacket(payload, payload.size, broadcast, UDP_BEACON_PORT))
                                    } catch (_: Exception) {}
                                }
                            }
                        } catch (_: Exception) { }
                        delay(2000)
                    }
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * Registers the mDNS service on all usable network interfaces,
     * one JmDNS instance per interface address.
     */
    private fun registerJmDNS() {
        val interfaces = getUsableInterfaces()
        if (interfaces.isEmpty()) {
            println("JmDNS: no usable network interfaces found")
            return
        }
        for ((iface, addr) in interfaces) {
            try {
                println("JmDNS: registering on ${iface.displayName} (${addr.hostAddress})")
                val jmdns = JmDNS.create(addr, "ixvira-host-${addr.hostAddress}")
                val serviceInfo = ServiceInfo.create(
                    SERVICE_TYPE,
                    "$SERVICE_NAME_PREFIX-$hostDeviceName",
                    PORT,
                    "IxviRa Desktop Host"
                )
                jmdns.registerService(serviceInfo)
                jmdnsInstances.add(jmdns)
                println("JmDNS: registered successfully on ${addr.hostAddress}")
            } catch (e: Exception) {
                println("JmDNS: registration failed on ${iface.displayName}: ${e.message}")
            }
        }
    }

    /**
     * Stops the UDP beacon, unregisters and closes all JmDNS instances, closes
     * every WebSocket session with GOING_AWAY, clears all session and client maps,
     * stops the Ktor server (1s grace, 2s timeout), and transitions
     * `isRunning` to `false`.
     */
    suspend fun stop() {
        startupJob?.cancelAndJoin()
        startupJob = null
        beaconJob?.cancel()
        beaconJob = null
        heartbeatJob?.cancel()
        heartbeatJob = null
        jmdnsInstances.forEach {
            try {
                it.unregisterAllServices()
                it.close()
            } catch (_: Exception) {}
        }
        jmdnsInstances.clear()
        try {
            sessions.forEach { (_, session) ->
                try { session.close(CloseReason(CloseReason.Codes.GOING_AWAY, "Host shutting down")) } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
        sessions.clear()
        clients.clear()
        sessionGeneration.clear()
        lastHeartbeatAck.clear()
        _connectedClients.value = emptyList()
        try {
            server?.stop(gracePeriodMillis = 1000, timeoutMillis = 2000)
            server = null
        } catch (_: Exception) {}
        _isRunning.value = false
    }

    internal suspend fun removeClient(deviceId: String, generation: Long) {
        mutex.withLock {
            val currentGen = sessionGeneration[deviceId]
            if (currentGen != null && currentGen != generation) return
            sessions.remove(deviceId)
            clients.remove(deviceId)
            sessionGeneration.remove(deviceId)
            lastHeartbeatAck.remove(deviceId)
            _connectedClients.value = clients.values.toList()
        }
        _incomingMessages.emit(IxviRaMessage(type = "CLIENT_DISCONNECTED", senderId = deviceId))
    }

    /**
     * Sends a IxviRaMessage to a specific connected client identified by deviceId.
     * Serializes with GSON and sends as a Text frame through the client's WebSocket session.
     * If the send fails, removes the client from the session and client maps.
     */
    suspend fun sendToClient(deviceId: String, message: IxviRaMessage) {
        val session = sessions[deviceId] ?: return
        val generation = sessionGeneration[deviceId]
        try {
            session.send(Frame.Text(gson.toJson(message)))
        } catch (_: Exception) {
            generation?.let { removeClient(deviceId, it) }
        }
    }

    /**
     * Sends a IxviRaMessage to all connected clients one after another.
     * Collects failed deliveries, then removes the problematic clients.
     */
    suspend fun broadcast(message: IxviRaMessage) {
        val json = gson.toJson(message)
        val failedIds = mutableListOf<String>()
        // Generations as of the sends, so a client that reconnects meanwhile is not removed.
        val generations = sessionGeneration.toMap()
        sessions.forEach { (deviceId, session) ->
            try {
                session.send(Frame.Text(json))
            } catch (_: Exception) {
                failedIds.add(deviceId)
            }
        }
        failedIds.forEach { deviceId ->
            generations[deviceId]?.let { removeClient(deviceId, it) }
        }
    }

    suspend fun destroy() {
        stop()
        scope.cancel()
    }
}
