/*
 * Runs the network session over loopback and a relay stub, with the view model as LAN host, LAN
 * client, internet host and internet client. In each case the test drives the matching transport
 * class on the other side. It checks the full sync on joining, playback commands in both
 * directions, and permission grants being stored and enforced. It also checks the gapless hand-off
 * reaching a client, wrong passwords, edit requests and the Disconnect flows from the Performance
 * screen. Messages the test's side receives are collected into got on the io scope and polled for,
 * and io and the view model are torn down after every test.
 */
package com.ixvira.desktop.viewmodel

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.Gson
import com.ixvira.desktop.audio.pcm
import com.ixvira.desktop.audio.sine
import com.ixvira.desktop.audio.waitFor
import com.ixvira.desktop.audio.wav
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.data.repository.DesktopRepository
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
import com.ixvira.desktop.ui.screens.PerformanceScreen
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.stubs.startRelayStub
import java.io.File
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** One view model per test; the other device is the transport class the test drives, on loopback. */
class SessionSyncTest {
    /**
     * DesktopDatabase.init runs before the repository is created.
     */
    private val repo = run { DesktopDatabase.init(); DesktopRepository() }
    private val song = SongEntity(title = "Opener", bpm = 120)
    /**
     * Every test starts from one song, Opener, in a setlist on slot 1.
     */
    private val vm: DesktopViewModel = runBlocking {
        repo.clearAllData()
        repo.insertSong(song)
        val set = SetlistEntity(name = "Gig", orderedSongIds = song.id)
        repo.insertSetlist(set)
        repo.insertSlot(PerformanceSlotEntity(1, set.id))
        // An empty default grant list means joining clients get no default permissions, which the
        // refusal check in the first test relies on.
        DesktopViewModel(repo).also { it._hostDefaultPerms.value = emptyList() }
    }
    private val io = CoroutineScope(Dispatchers.IO)
    /**
     * A thread-safe list, written by the io collectors and read by the polling checks on the test
     * thread.
     */
    private val got = CopyOnWriteArrayList<IxviRaMessage>()

    @AfterTest
    fun end() { io.cancel(); vm.destroy() }

    /** The LAN ports are fixed; another run may hold them for a moment. */
    private fun <T> retrying(block: () -> T): T {
        // Up to 20 tries, 500 ms apart (about 10 s), then one last call whose exception fails the
        // test. The return inside runCatching leaves retrying on the first success.
        repeat(20) { runCatching { return block() }; Thread.sleep(500) }
        return block()
    }

    /**
     * True once a message of that type has arrived, within 10 s.
     */
    private fun has(type: String) = waitFor(10_000) { got.any { it.type == type } }

    /** The host's [type] message to its clients. */
    private fun DesktopHost.send(type: String, payload: Map<String, Any>) = runBlocking { broadcast(IxviRaMessage(type, payload, "host")) }

    @Test
    fun `a hosting view model syncs a client, plays to it and keeps to its grants`() = runBlocking {
        // The view model becomes the LAN host, and the client joins it directly on the fixed port.
        retrying { vm.startHost() }
        val client = DesktopClient()
        // Collection starts before connecting, so WELCOME and FULL_SYNC are not missed.
        io.launch { client.incomingMessages.collect { got += it } }
        client.connectDirect("127.0.0.1", DesktopHost.PORT, "dev-c", "Drums")
        assertTrue(waitFor(10_000) { vm.connectedClientsCount.value == 1 })
        assertTrue(has(MessageType.WELCOME) && has(MessageType.FULL_SYNC))
        // The sync data travels as a JSON string inside the payload and is parsed back into
        // FullSyncPayload.
        val full = Gson().fromJson(got.first { it.type == MessageType.FULL_SYNC }.payload["data"] as String, FullSyncPayload::class.java)
        assertEquals(listOf("Opener"), full.songs.map { it.title })
        assertEquals(listOf("Gig"), full.setlists.map { it.name })

        vm.selectSlot(1).join()
        // Playing on the host broadcasts START_SONG to the client.
        vm.requestPlaySong(song.id).join()
        assertTrue(has(MessageType.START_SONG))
        vm.requestStop()

        // Without PLAY_SONGS the request is refused; once granted it is carried out.
        client.send(IxviRaMessage(MessageType.REQUEST_PLAY, mapOf("songId" to song.id), "dev-c"))
        // The sleep gives the request time to arrive, so STOPPED below means it was refused, not
        // merely late.
        Thread.sleep(500)
        assertEquals(PlaybackState.STOPPED, vm.sessionState.value.playbackState)
        // The list includes a name that is no permission. Afterwards the stored default is the
        // number 1, kept under the latency-settings key hostDefaultPerms in its offsetMs field.
        // The round trip of PLAY_SONGS alone through encode and decode is checked beside it.
        vm.approveEditPermission(listOf(Perm.PLAY_SONGS, "NOT_A_PERM"), "dev-c")
        assertEquals(1L, repo.getLatencySettings("hostDefaultPerms")?.offsetMs)
        assertEquals(listOf(Perm.PLAY_SONGS), decodePermBitmask(encodePermBitmask(listOf(Perm.PLAY_SONGS))))
        client.send(IxviRaMessage(MessageType.REQUEST_PLAY, mapOf("songId" to song.id), "dev-c"))
        assertTrue(waitFor(5_000) { vm.sessionState.value.playbackState == PlaybackState.PLAYING })

        client.destroy()
        // Destroying the client makes the host drop dev-c from clientPermissions.
        assertTrue(waitFor(10_000) { "dev-c" !in vm.sessionState.value.clientPermissions })
    }

    @Test
    fun `a host's gapless hand-off starts the next song on the client`() = runBlocking {
        val closer = SongEntity(title = "Closer", bpm = 100)
        repo.insertSong(closer)
        // Both songs get a short WAV under target/sync-wavs and go on slot 2 together, so one can
        // hand over to the other.
        val dir = File("target/sync-wavs").apply { mkdirs() }
        listOf(song, closer).forEach {
            val f = wav(File(dir, "${it.title}.wav"), 44100, 2, pcm(44100, 2, 1.0, sine(440.0)))
            repo.insertAudioMapping(LocalAudioMappingEntity(normalizedSongKey(it.title, it.artist), f.absolutePath))
        }
        val set = SetlistEntity(name = "Both", orderedSongIds = SongIdListHelper.fromList(listOf(song.id, closer.id)))
        repo.insertSetlist(set)
        repo.insertSlot(PerformanceSlotEntity(2, set.id))
        retrying { vm.startHost() }
        val client = DesktopClient()
        io.launch { client.incomingMessages.collect { got += it } }
        client.connectDirect("127.0.0.1", DesktopHost.PORT, "dev-c", "Drums")
        assertTrue(has(MessageType.FULL_SYNC))
        vm.selectSlot(2).join()
        // Continuous play makes the host move on to Closer when Opener ends.
        vm.toggleContinuousPlay()
        vm.requestPlaySong(song.id).join()
        // START_SONG carries the session state as JSON; a match on its activeSongId means the
        // client was told about that song.
        fun started(id: String) = got.any {
            it.type == MessageType.START_SONG && Gson().fromJson(it.payload["state"] as String, SessionState::class.java).activeSongId == id
        }
        assertTrue(waitFor(10_000) { started(closer.id) }, "the client is told the next song took over")
        client.destroy()
    }

    @Test
    fun `a client view model takes the host's library and commands, and is told when it stops`() = runBlocking {
        // Here the test is the host and the view model is the client.
        val host = DesktopHost()
        retrying { host.start() }
        try {
            // LAN discovery is started before the direct connect.
            vm.startClientDiscovery(internet = false)
            vm.connectToHostDirect("127.0.0.1", DesktopHost.PORT)
            // The host lists the view model under its own deviceId once the join completes.
            assertTrue(waitFor(10_000) { host.connectedClients.value.any { it.deviceId == vm.deviceId } })
            val shared = SongEntity(title = "From Host")
            val gson = Gson()
            // A full sync with one song and otherwise empty lists. Afterwards the client's library
            // holds only this song, with Opener gone.
            host.send(MessageType.FULL_SYNC, mapOf("data" to gson.toJson(FullSyncPayload(listOf(shared), emptyList(), emptyList(), SessionState()))))
            assertTrue(waitFor(10_000) { vm.allSongs.value.map { it.title } == listOf("From Host") })
            // Receiving the sync moves the client to the Performance screen.
            assertTrue(waitFor(10_000) { vm.currentScreen.value == Screen.PERFORMANCE })

            // playbackStartTimestamp is set to now, so the client sees a song that has just
            // started.
            val playing = SessionState(activeSongId = shared.id, playbackState = PlaybackState.PLAYING,
                playbackStartTimestamp = System.currentTimeMillis())
            host.send(MessageType.START_SONG, mapOf("state" to gson.toJson(playing)))
            assertTrue(waitFor(10_000) { vm.sessionState.value.activeSongId == shared.id && vm.sessionState.value.playbackState == PlaybackState.PLAYING })
            host.send(MessageType.STOP_PLAYBACK, mapOf("state" to gson.toJson(playing.copy(playbackState = PlaybackState.STOPPED))))
            assertTrue(waitFor(10_000) { vm.sessionState.value.playbackState == PlaybackState.STOPPED })

            host.stop()
            // Stopping the host raises the client's host-disconnected dialog.
            assertTrue(waitFor(10_000) { vm.hostDisconnectedDialog.value })
        } finally {
            // destroy runs even when a check fails, so the host does not outlive the test.
            host.destroy()
        }
    }

    @Test
    fun `an internet host refuses a wrong password and syncs the right one`() = runBlocking {
        // The relay stub takes its port from the ixvira.relay.url system property; retrying covers
        // a port still held by another run.
        val relay = retrying { startRelayStub(URI(System.getProperty("ixvira.relay.url")).port) }
        val client = DesktopInternetClient()
        try {
            // The view model opens a room named Band with password pw; the room id appears once
            // the room is registered.
            vm.startInternetHost("Band", "pw")
            assertTrue(waitFor(10_000) { vm.internetRoomId.value != null })
            val room = vm.internetRoomId.value!!
            client.startDiscovery()
            // The port of a listed room is its lock marker.
            assertTrue(waitFor(10_000) { client.discoveredHosts.value.any { it.address == room && it.port == 1 } })
            var refused = false
            // Both flows are collected before connecting, and the short sleep lets the collectors
            // subscribe first.
            io.launch { client.wrongPassword.collect { refused = true } }
            io.launch { client.incomingMessages.collect { got += it } }
            Thread.sleep(200)
            // A wrong password makes wrongPassword emit, which sets refused.
            client.connect(room, "nope", "dev-i", "Keys")
            assertTrue(waitFor(10_000) { refused })
            client.connect(room, "pw", "dev-i", "Keys")
            assertTrue(has(MessageType.FULL_SYNC))
            // Only the accepted connection counts as a client; the refused attempt does not.
            assertEquals(1, vm.connectedClientsCount.value)
        } finally {
            client.destroy()
            vm.disconnect()
            relay.stop(0, 0)
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a client joining mid-set sees the host's set, asks for edit rights and disconnects`() = runComposeUiTest {
        val host = DesktopHost()
        retrying { host.start() }
        try {
            // The host's incoming messages are collected so the client's edit request can be seen.
            io.launch { host.incomingMessages.collect { got += it } }
            vm.markGuideSeen(Screen.PERFORMANCE)
            vm.startClientDiscovery(internet = false)
            vm.connectToHostDirect("127.0.0.1", DesktopHost.PORT)
            assertTrue(waitFor(10_000) { host.connectedClients.value.any { it.deviceId == vm.deviceId } })
            // A session already on slot 1, with Opener in its lineup, as a client joining mid-set
            // would find it.
            val live = SessionState(activeSlotNumber = 1, performanceLineup = listOf(song.id))
            host.send(MessageType.FULL_SYNC, mapOf("data" to Gson().toJson(FullSyncPayload(listOf(song), emptyList(), emptyList(), live))))
            // The client's lineup is rebuilt from the synced state and library.
            assertTrue(waitFor(10_000) { vm.activeSetlistSongs.value == listOf(song) })
            setContent { PerformanceScreen(vm) }
            onNodeWithText("Opener").assertExists()

            // Request Edit sends REQUEST_EDIT_PERMISSION carrying the view model's device id.
            onNodeWithText("Request Edit").performClick()
            assertTrue(waitFor(10_000) { got.any { it.type == MessageType.REQUEST_EDIT_PERMISSION && it.senderId == vm.deviceId } })
            // A grant is a session state whose clientPermissions maps this device to Perm.ALL.
            // Once it is synced, the button goes away.
            val granted = live.copy(clientPermissions = mapOf(vm.deviceId to Perm.ALL))
            host.send(MessageType.SYNC_SESSION_STATE, mapOf("state" to Gson().toJson(granted)))
            assertTrue(waitFor(10_000) { vm.sessionState.value.grantedTo(vm.deviceId) == Perm.ALL })
            onNodeWithText("Request Edit").assertDoesNotExist()

            // The first Disconnect opens a confirmation, and the second node with that text is the
            // dialog's button.
            onNodeWithText("Disconnect").performClick()
            onNodeWithText("You will be disconnected.").assertExists()
            onAllNodesWithText("Disconnect")[1].performClick()
            assertTrue(waitFor(10_000) { host.connectedClients.value.isEmpty() })
            // Leaving the session returns the client to Home.
            assertEquals(Screen.HOME, vm.currentScreen.value)
        } finally {
            runBlocking { host.destroy() }
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the host's Disconnect ends the session for its clients`() = runComposeUiTest {
        // The view model hosts, and a client connects directly and listens for hostTerminated.
        retrying { vm.startHost() }
        vm.markGuideSeen(Screen.PERFORMANCE)
        val client = DesktopClient()
        var ended = false
        io.launch { client.hostTerminated.collect { ended = true } }
        client.connectDirect("127.0.0.1", DesktopHost.PORT, "dev-c", "Drums")
        assertTrue(waitFor(10_000) { vm.connectedClientsCount.value == 1 })
        setContent { PerformanceScreen(vm) }
        // A host shows no Request Edit button.
        onNodeWithText("Request Edit").assertDoesNotExist()
        onNodeWithText("Disconnect").performClick()
        // The host's confirmation text differs from the client's.
        onNodeWithText("This will end the session for all clients.").assertExists()
        onAllNodesWithText("Disconnect")[1].performClick()
        // Confirming tells the connected client that the session ended, and the host's role
        // returns to NONE.
        assertTrue(waitFor(10_000) { ended })
        assertEquals(NetworkRole.NONE, vm.networkRole.value)
        assertEquals(Screen.HOME, vm.currentScreen.value)
        client.destroy()
    }

    @Test
    fun `a refused password says only that, the right one joins, and a lost host is reported`() = runBlocking {
        val relay = retrying { startRelayStub(URI(System.getProperty("ixvira.relay.url")).port) }
        // The test owns the internet host, and the view model is its client through the relay.
        val host = DesktopInternetHost("Band", "pw")
        try {
            host.start()
            assertTrue(waitFor(10_000) { host.roomId.value != null })
            val room = host.roomId.value!!
            vm.startClientDiscovery(internet = true)
            // The room shows up among the view model's discovered hosts, with the room id as its
            // address.
            assertTrue(waitFor(10_000) { vm.discoveredHosts.value.any { it.address == room } })
            vm.connectToInternetHost(room, "nope")
            assertTrue(waitFor(10_000) { vm.wrongPasswordDialog.value })
            // A refused password raises only wrongPasswordDialog; after 500 ms,
            // hostDisconnectedDialog is still down.
            Thread.sleep(500)
            assertFalse(vm.hostDisconnectedDialog.value)
            // The dialog is dismissed before trying again.
            vm.dismissWrongPasswordDialog()

            vm.connectToInternetHost(room, "pw")
            assertTrue(waitFor(10_000) { host.connectedClients.value.any { it.deviceId == vm.deviceId } })
            // Stopping the host after the join raises hostDisconnectedDialog.
            host.stop()
            assertTrue(waitFor(10_000) { vm.hostDisconnectedDialog.value })
        } finally {
            host.destroy()
            relay.stop(0, 0)
        }
    }
}
