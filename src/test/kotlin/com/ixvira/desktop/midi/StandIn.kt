package com.ixvira.desktop.midi

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.test.fail

/** The test side of the MIDI stand-in port (stubs/midi): its log, its typed input. */
object StandIn {
    private val log: File = File.createTempFile("midi-standin", ".log").apply { deleteOnExit() }
    // Below Linux's ephemeral range (32768+), so no client socket of another test can take it
    // between this check and the stand-in's bind.
    private val port: Int = generateSequence { (20_000..29_999).random() }
        .first { p -> runCatching { ServerSocket(p, 1, InetAddress.getLoopbackAddress()).close() }.isSuccess }

    init {
        System.setProperty("ixvira.midi.standin.log", log.path)
        System.setProperty("ixvira.midi.standin.port", port.toString())
    }

    fun connect(manager: MidiPatchManager) =
        manager.connect(manager.getAvailableDevices().single { it.displayName == "IxviRa MIDI Stand-in" }.info)

    fun feed(vararg lines: String) = Socket(InetAddress.getLoopbackAddress(), port).use {
        it.getOutputStream().write(lines.joinToString("\n", postfix = "\n").toByteArray())
    }

    /** What the program sent since the port opened: ms since opening and the bytes in hex. */
    fun sent(): List<Pair<Double, String>> = log.readLines()
        .map { it.split(Regex("\\s+"), limit = 5) }
        .filter { it.size == 5 && it[3] == "out" }
        .map { it[1].toDouble() to it[4] }

    fun waitFor(what: String, timeoutMs: Long = 3_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(10)
        }
    }
}
