package com.ixvira.desktop.network.host

import com.ixvira.desktop.network.protocol.IxviRaMessage
import io.ktor.websocket.Frame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runHeartbeat(host: DesktopHost) {
    while (isActive) {
        // Waits before sending, so the first heartbeat goes out 5 s after start.
        delay(5_000L)
        val staleClients = mutableListOf<String>()
        // Heartbeat message built once per round and sent to every session.
        val heartbeatMsg = host.gson.toJson(
            IxviRaMessage("HEARTBEAT", senderId = "host")
        )
        // Generations as of this round, so a session that reconnects meanwhile is not removed.
        val generations = host.sessionGeneration.toMap()
        for ((id, session) in host.sessions) {
            try {
                // Send ping control frame.
                session.send(Frame.Ping(ByteArray(0)))
                // Also send text heartbeat.
                session.send(Frame.Text(heartbeatMsg))
            } catch (_: Exception) {
                // Removal is deferred until after the loop rather than done during iteration.
                staleClients.add(id)
            }
        }
        // Mark clients whose last heartbeat ack is older than 15 s as stale.
        val now = System.currentTimeMillis()
        for (id in host.sessions.keys) {
            // Skipping ids already listed keeps each id in the removal list once.
            if (id !in staleClients) {
                val lastAck = host.lastHeartbeatAck[id]
                // Clients with no recorded ack are never timed out here; 15 s spans three 5 s
                // rounds.
                if (lastAck != null && now - lastAck > 15_000L) {
                    staleClients.add(id)
                }
            }
        }
        // Remove stale clients.
        for (id in staleClients) {
            val gen = generations[id] ?: continue
            host.removeClient(id, gen)
        }
    }
}
