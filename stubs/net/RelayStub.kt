/*
 * Stand-in for the internet relay server, written from the calls of DesktopInternetHost and
 * DesktopInternetClient alone. It lists rooms over HTTP, lets a host open a room and clients join it
 * over websockets, and passes frames between them. It listens on this machine only.
 */
package com.ixvira.stubs

import com.google.gson.Gson
import io.ktor.http.ContentType
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

private class Room(val id: String, val hostName: String, val password: String?, val host: WebSocketSession) {
    val clients = ConcurrentHashMap<String, WebSocketSession>()
    val createdAt = System.currentTimeMillis() / 1000.0
}

/** Starts the relay on 127.0.0.1:[port]; stop it with `stop(0, 0)`. */
fun startRelayStub(port: Int): ApplicationEngine {
    val gson = Gson()
    val rooms = ConcurrentHashMap<String, Room>()
    fun json(type: String, vararg fields: Pair<String, Any>) = Frame.Text(gson.toJson(mapOf("type" to type, *fields)))
    fun typeOf(text: String) = runCatching { gson.fromJson(text, Map::class.java)["type"] }.getOrNull()
    // HEARTBEAT is answered by the relay; anything else is passed on as it came.
    suspend fun WebSocketSession.relay(text: String, onward: suspend (String) -> Unit) {
        if (typeOf(text) == "HEARTBEAT") send(json("HEARTBEAT_ACK")) else onward(text)
    }

    return embeddedServer(CIO, port = port, host = "127.0.0.1") {
        install(WebSockets)
        routing {
            get("/api/relay/rooms") {
                val list = rooms.values.map {
                    mapOf("room_id" to it.id, "host_name" to it.hostName, "has_password" to (it.password != null),
                        "client_count" to it.clients.size, "created_at" to it.createdAt)
                }
                call.respondText(gson.toJson(list), ContentType.Application.Json)
            }
            webSocket("/api/relay/host") {
                val query = call.request.queryParameters
                val room = Room(UUID.randomUUID().toString().take(8), query["host_name"] ?: "Host",
                    query["password"]?.takeIf { it.isNotBlank() }, this)
                rooms[room.id] = room
                send(json("ROOM_CREATED", "room_id" to room.id, "payload" to emptyMap<String, Any>()))
                try {
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        val text = frame.readText()
                        if (typeOf(text) == "HOST_LEAVING") break
                        relay(text) { out -> room.clients.values.forEach { runCatching { it.send(Frame.Text(out)) } } }
                    }
                } finally {
                    rooms.remove(room.id)
                    room.clients.values.forEach {
                        runCatching { it.close(CloseReason(CloseReason.Codes.GOING_AWAY, "Host left")) }
                    }
                }
            }
            webSocket("/api/relay/join/{roomId}") {
                val query = call.request.queryParameters
                val room = rooms[call.parameters["roomId"]]
                    ?: return@webSocket close(CloseReason(4004, "Room not found"))
                if (room.password != null && query["password"] != room.password) {
                    return@webSocket close(CloseReason(4003, "Wrong password"))
                }
                val deviceId = query["device_id"] ?: UUID.randomUUID().toString()
                room.clients[deviceId] = this
                room.host.send(json("CLIENT_HELLO", "senderId" to deviceId,
                    "payload" to mapOf("deviceName" to (query["device_name"] ?: "Unknown"))))
                try {
                    for (frame in incoming) {
                        if (frame is Frame.Text) relay(frame.readText()) { room.host.send(Frame.Text(it)) }
                    }
                } finally {
                    if (room.clients.remove(deviceId, this)) {
                        runCatching { room.host.send(json("CLIENT_DISCONNECTED", "senderId" to deviceId)) }
                    }
                }
            }
        }
    }.start(wait = false)
}

/** `main [port]`: runs the relay on 127.0.0.1 (default port 8090) until stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8090
    startRelayStub(port)
    println("Relay stand-in on ws://127.0.0.1:$port")
    Thread.currentThread().join()
}
