/*
 * Runs the internet host and client against a relay stub. The stub is started once per class on
 * the port of the URL in the ixvira.relay.url system property. Each test opens its own room
 * through a fresh host, then drives clients by room ID and password. Collectors for the awaited
 * messages and events start undispatched before the action that causes them, and every wait is
 * bounded by a timeout. Hosts and clients are destroyed at the end of each test, while the relay
 * outlives them all.
 */
package com.ixvira.desktop.network

import com.ixvira.desktop.network.client.ConnectionState
import com.ixvira.desktop.network.client.DesktopInternetClient
import com.ixvira.desktop.network.client.DiscoveredHost
import com.ixvira.desktop.network.host.DesktopInternetHost
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.stubs.startRelayStub
import io.ktor.server.engine.ApplicationEngine
import java.net.URI
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import kotlin.test.Test
import kotlin.test.assertEquals

/** Internet host and client through the relay stub, at the address the relay setting names. */
class RelaySyncTest {
    companion object {
        private lateinit var relay: ApplicationEngine

        @JvmStatic @BeforeAll
        fun start() {
            // Only the port is taken from the relay URL; host and client are expected to reach the
            // stub through that same property.
            relay = startRelayStub(URI(System.getProperty("ixvira.relay.url")).port)
        }

        @JvmStatic @AfterAll
        fun stop() = relay.stop(0, 0)
    }

    /**
     * A room exists only once the host publishes its ID, so this waits up to 10 s for the first
     * non-null roomId. Clients need this ID as their address.
     */
    private suspend fun openRoom(host: DesktopInternetHost): String {
        host.start()
        return withTimeout(10_000) { host.roomId.filterNotNull().first() }
    }

    @Test
    fun `a client finds the room, joins it and messages pass both ways`() = runBlocking {
        val host = DesktopInternetHost("Stage Left", "secret")
        val roomId = openRoom(host)
        val client = DesktopInternetClient()
        client.startDiscovery()
        val listed = withTimeout(10_000) {
            // Each list update is mapped to the entry for this room, or null, and the nulls are
            // dropped, so this resumes on the first list that contains the room.
            client.discoveredHosts.map { list -> list.find { it.address == roomId } }.filterNotNull().first()
        }
        // The listing carries the host's name and uses the room ID as its address.
        assertEquals(DiscoveredHost("Stage Left", roomId, 1), listed)

        val hello = async(start = UNDISPATCHED) { host.incomingMessages.first { it.type == "CLIENT_HELLO" } }
        client.connect(roomId, "secret", "dev-3", "Drums")
        assertEquals("dev-3", withTimeout(10_000) { hello.await() }.senderId)
        // This reads the client list at once, with no wait, so the joining client must already be
        // listed by the time its hello reaches the host.
        assertEquals(listOf("Drums"), host.connectedClients.value.map { it.deviceName })

        val toClient = async(start = UNDISPATCHED) { client.incomingMessages.first { it.type == "START_SONG" } }
        host.broadcast(IxviRaMessage("START_SONG", senderId = "host"))
        withTimeout(5_000) { toClient.await() }
        val toHost = async(start = UNDISPATCHED) { host.incomingMessages.first { it.type == "REQUEST_STOP" } }
        client.send(IxviRaMessage("REQUEST_STOP", senderId = "dev-3"))
        assertEquals("dev-3", withTimeout(5_000) { toHost.await() }.senderId)
        client.destroy()
        host.destroy()
    }

    @Test
    fun `a wrong password is refused and the host leaving ends the session`() = runBlocking {
        val host = DesktopInternetHost("Stage Right", "secret")
        val roomId = openRoom(host)
        val intruder = DesktopInternetClient()
        // A refused password must show up as an event on the client's wrongPassword flow.
        val refused = async(start = UNDISPATCHED) { intruder.wrongPassword.first() }
        intruder.connect(roomId, "guess", "dev-4", "Guitar")
        withTimeout(10_000) { refused.await() }

        val member = DesktopInternetClient()
        val ended = async(start = UNDISPATCHED) { member.hostTerminated.first() }
        member.connect(roomId, "secret", "dev-5", "Vocals")
        // Both sides are confirmed connected before the host leaves, so the test covers ending a
        // session that was fully set up.
        withTimeout(10_000) { host.connectedClients.first { it.isNotEmpty() } }
        withTimeout(10_000) { member.connectionState.first { it == ConnectionState.CONNECTED } }
        host.destroy()
        // Destroying the host must reach the member through the relay as a hostTerminated event.
        withTimeout(10_000) { ended.await() }
        intruder.destroy()
        member.destroy()
    }
}
