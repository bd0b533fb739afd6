/*
 * Serves the host's endpoints: a plain health check and the /ixvira WebSocket through which
 * devices talk to the host. Each socket parses text frames into IxviRaMessage. CLIENT_HELLO
 * registers the socket in the host's maps under host.mutex, HEARTBEAT_ACK stamps a time, and other
 * messages go to the host's incoming stream. When the socket ends, its registered device is passed
 * to host.removeClient.
 */
package com.ixvira.desktop.network.host

import com.ixvira.desktop.network.protocol.ConnectedClient
import com.ixvira.desktop.network.protocol.IxviRaMessage

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.util.pipeline.PipelineInterceptor

import kotlinx.coroutines.sync.withLock

class DesktopHostRoutes(private val host: DesktopHost) : (Routing) -> Unit {
    override fun invoke(routing: Routing) {
        routing.get("/ixvira/health", healthCheckHandler())

        routing.webSocket("/ixvira") {
            println("[HOST] WebSocket connection opened from ${call.request.local.remoteAddress}")
            // These keep their initial values until a CLIENT_HELLO arrives, and a later hello on
            // the same socket overwrites both.
            var deviceId: String = ""
            var myGeneration: Long = 0
            try {
                for (frame in incoming) {
                    // Binary, ping and close frames are skipped.
                    if (frame is Frame.Text) {
                        val text = frame.readText()
                        println("[HOST] Received frame: ${text.take(200)}")
                        // A malformed frame makes fromJson throw, which ends the loop and runs the
                        // cleanup in finally.
                        val msg = host.gson.fromJson(text, IxviRaMessage::class.java)

                        if (msg.type == "CLIENT_HELLO") {
                            deviceId = msg.senderId
                            val deviceName = msg.payload["deviceName"] as? String ?: "Unknown"
                            // Each hello takes a fresh, increasing number: with the counter at 4,
                            // a first connection gets 5 and its reconnect gets 6.
                            myGeneration = host.generationCounter.incrementAndGet()
                            println("[HOST] CLIENT_HELLO from '$deviceName' (id=$deviceId)")
                            host.mutex.withLock {
                                // A reconnecting device replaces its previous session
                                val oldSession = host.sessions[deviceId]
                                // Comparing with this keeps a repeated hello on the same socket
                                // from closing itself.
                                if (oldSession != null && oldSession != this) {
                                    // Close failures are ignored so a dead old socket cannot block
                                    // the new registration.
                                    try { oldSession.close(CloseReason(CloseReason.Codes.GOING_AWAY, "Replaced by new connection")) } catch (_: Exception) {}
                                }
                                host.sessions[deviceId] = this
                                host.sessionGeneration[deviceId] = myGeneration
                                host.clients[deviceId] = ConnectedClient(deviceId, deviceName)
                                host._connectedClients.value = host.clients.values.toList()
                            }
                            // The hello is forwarded only after the lock is released.
                            host._incomingMessages.emit(msg)
                        } else if (msg.type == "HEARTBEAT_ACK") {
                            // Acks are recorded but never forwarded.
                            host.lastHeartbeatAck[deviceId] = System.currentTimeMillis()
                        } else {
                            host._incomingMessages.emit(msg)
                        }
                    }
                }
            } catch (e: Exception) {
                println("[HOST] WebSocket error for '$deviceId': ${e.message}")
            } finally {
                println("[HOST] WebSocket closed for '$deviceId'")
                if (deviceId.isNotEmpty()) {
                    // A socket closed as replaced also gets here with the same deviceId but its
                    // older generation.
                    host.removeClient(deviceId, myGeneration)
                }
            }
        }
    }
}

/** Answers 200: DesktopClient asks only whether the host is there before it upgrades. */
internal fun healthCheckHandler(): PipelineInterceptor<Unit, ApplicationCall> = { call.respondText("OK") }
