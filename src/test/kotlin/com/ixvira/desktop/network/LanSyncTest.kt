/*
 * Runs one real LAN host for the whole class and tests it three ways: through the app's own
 * client, through a raw Ktor WebSocket that writes the JSON protocol by hand, and through client
 * discovery. Each test waits on the host's and the client's flows under a timeout instead of
 * sleeping. Each awaited message has its collector started before the action that causes it. All
 * tests share the host, so each one uses its own device ID to keep its clients apart.
 */
package com.ixvira.desktop.network

import com.google.gson.Gson
import com.ixvira.desktop.network.client.DesktopClient
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.network.protocol.IxviRaMessage
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import kotlin.test.Test
import kotlin.test.assertEquals

/** LAN host and client on loopback (the surefire settings keep them there). */
class LanSyncTest {
    companion object {
        private val host = DesktopHost()

        @JvmStatic @BeforeAll
        fun start() {
            // This is set before the host starts, so the host and every client made later in the
            // class see it.
            System.setProperty("ixvira.lan.loopback", "true")
            host.start()
        }

        @JvmStatic @AfterAll
        fun stop() = runBlocking { host.destroy() }
    }

    @Test
    fun `a client's hello lists it on the host and messages pass both ways`() = runBlocking {
        val client = DesktopClient()
        // With UNDISPATCHED, the coroutine runs up to its first suspension right away, so the
        // collector is already subscribed when the host sends WELCOME further down.
        val fromHost = async(start = UNDISPATCHED) { client.incomingMessages.first { it.type == "WELCOME" } }
        client.connectDirect("127.0.0.1", DesktopHost.PORT, "dev-1", "Bass")
        // A client counts as listed only once the host's list holds both the device ID and the
        // name sent in the hello.
        withTimeout(10_000) { host.connectedClients.first { list -> list.any { it.deviceId == "dev-1" && it.deviceName == "Bass" } } }

        val toHost = async(start = UNDISPATCHED) { host.incomingMessages.first { it.type == "REQUEST_PLAY" } }
        client.send(IxviRaMessage("REQUEST_PLAY", senderId = "dev-1"))
        // The senderId that reaches the host must be the one the client put in the message.
        assertEquals("dev-1", withTimeout(5_000) { toHost.await() }.senderId)
        host.sendToClient("dev-1", IxviRaMessage("WELCOME", senderId = "host"))
        withTimeout(5_000) { fromHost.await() }
        client.destroy()
    }

    @Test
    fun `the host drops a client whose heartbeat acks stop`() = runBlocking {
        val gson = Gson()
        val http = HttpClient(CIO) { install(WebSockets) }
        val session = http.webSocketSession(host = "127.0.0.1", port = DesktopHost.PORT, path = "/ixvira")
        // This plays the part of a client by hand: the hello is a Gson-serialised message whose
        // payload map carries the device name.
        session.send(Frame.Text(gson.toJson(IxviRaMessage("CLIENT_HELLO", mapOf("deviceName" to "Keys"), "dev-2"))))
        // Acks the first heartbeat, then falls silent.
        withTimeout(10_000) {
            // Frames are skipped until a text frame holds the quoted word HEARTBEAT. The closing
            // quote keeps HEARTBEAT_ACK from matching, and non-text frames cast to null and are
            // skipped as well.
            while ((session.incoming.receive() as? Frame.Text)?.readText()?.contains("\"HEARTBEAT\"") != true) Unit
        }
        val dropped = async(start = UNDISPATCHED) {
            host.incomingMessages.first { it.type == "CLIENT_DISCONNECTED" && it.senderId == "dev-2" }
        }
        // A single ack answers the first heartbeat; after it the session stays open but silent, so
        // only the heartbeat timeout can drop it.
        session.send(Frame.Text(gson.toJson(IxviRaMessage("HEARTBEAT_ACK", senderId = "dev-2"))))
        withTimeout(30_000) { dropped.await() }
        // After the disconnect message, the client list must already be without dev-2.
        assertEquals(emptyList(), host.connectedClients.value.filter { it.deviceId == "dev-2" })
        http.close()
    }

    @Test
    fun `discovery on loopback finds the host`() = runBlocking {
        val client = DesktopClient()
        client.startDiscovery()
        withTimeout(10_000) {
            client.discoveredHosts.first { list -> list.any { it.address == "127.0.0.1" && it.port == DesktopHost.PORT } }
        }
        client.destroy()
    }
}
