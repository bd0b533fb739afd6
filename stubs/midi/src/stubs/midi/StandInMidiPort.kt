/*
 * Stand-in MIDI port, not part of the program: for a machine without MIDI hardware it offers one
 * port (neither a Sequencer nor a Synthesizer) through a javax.sound.midi.spi.MidiDeviceProvider
 * registered as a service. It is on the class path only when the program is started with the
 * stubs, and in the tests.
 *
 * Output: every message the program sends to the port is written as one line, wall time, ms since
 * the port opened, "out" and the bytes in hex, to the file named by -Dixvira.midi.standin.log
 * (standard output when unset).
 * Input: lines of hex bytes such as "90 3C 64" (note on), "80 3C 00", "B0 07 64", "C0 05"
 * ('#' starts a comment), typed on 127.0.0.1 at -Dixvira.midi.standin.port (default 5599, e.g.
 * `nc 127.0.0.1 5599`) or read from the file named by -Dixvira.midi.standin.input (followed while
 * the port is open), reach the program as the messages of the port's transmitters.
 */
package stubs.midi

import java.io.File
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.sound.midi.MidiDevice
import javax.sound.midi.MidiMessage
import javax.sound.midi.Receiver
import javax.sound.midi.ShortMessage
import javax.sound.midi.SysexMessage
import javax.sound.midi.Transmitter
import javax.sound.midi.spi.MidiDeviceProvider

class StandInMidiProvider : MidiDeviceProvider() {
    override fun getDeviceInfo(): Array<MidiDevice.Info> = arrayOf(StandInMidiPort.INFO)

    override fun getDevice(info: MidiDevice.Info): MidiDevice {
        require(info == StandInMidiPort.INFO) { "Not the stand-in port: ${info.name}" }
        return StandInMidiPort
    }
}

object StandInMidiPort : MidiDevice {
    object INFO : MidiDevice.Info("IxviRa MIDI Stand-in", "stubs", "Logs output, feeds typed input", "1.0")

    private val receivers = CopyOnWriteArrayList<Receiver>()
    private val transmitters = CopyOnWriteArrayList<Transmitter>()
    private val time = DateTimeFormatter.ofPattern("HH:mm:ss.SSS")
    @Volatile private var open = false
    private var openedNanos = 0L
    private var log: PrintStream = System.out
    private var server: ServerSocket? = null

    override fun getDeviceInfo(): MidiDevice.Info = INFO
    override fun isOpen(): Boolean = open
    override fun getMicrosecondPosition(): Long = -1L
    override fun getMaxReceivers(): Int = -1
    override fun getMaxTransmitters(): Int = -1
    override fun getReceivers(): List<Receiver> = receivers.toList()
    override fun getTransmitters(): List<Transmitter> = transmitters.toList()

    @Synchronized
    override fun open() {
        if (open) return
        openedNanos = System.nanoTime()
        log = System.getProperty("ixvira.midi.standin.log")?.let { PrintStream(File(it).outputStream(), true) } ?: System.out
        open = true
        // The input port is bound once and stays bound: lines typed while the port is closed are
        // dropped, and a reopen right after a close never races the old socket for the port.
        if (server == null) {
            val port = System.getProperty("ixvira.midi.standin.port")?.toInt() ?: 5599
            try {
                val socket = ServerSocket(port, 5, InetAddress.getLoopbackAddress())
                server = socket
                daemon("stand-in MIDI port $port") {
                    while (true) {
                        val client = try { socket.accept() } catch (_: Exception) { break }
                        daemon("stand-in MIDI client") { client.use { it.getInputStream().bufferedReader().forEachLine(::feed) } }
                    }
                }
            } catch (e: Exception) {
                System.err.println("[MidiStandIn] No input port $port: ${e.message}")
            }
        }
        System.getProperty("ixvira.midi.standin.input")?.let { path ->
            daemon("stand-in MIDI file") {
                File(path).bufferedReader().use { reader ->
                    while (open) reader.readLine()?.let(::feed) ?: Thread.sleep(100)
                }
            }
        }
    }

    @Synchronized
    override fun close() {
        if (!open) return
        open = false
        // The input port stays bound (see open()); lines typed until the next open are dropped.
        receivers.clear()
        transmitters.clear()
        if (log !== System.out) log.close()
        log = System.out
    }

    override fun getReceiver(): Receiver = object : Receiver {
        override fun send(message: MidiMessage, timeStamp: Long) {
            if (open) write("out", message)
        }
        override fun close() { receivers.remove(this) }
    }.also { receivers.add(it) }

    override fun getTransmitter(): Transmitter = object : Transmitter {
        @Volatile private var target: Receiver? = null
        override fun setReceiver(receiver: Receiver?) { target = receiver }
        override fun getReceiver(): Receiver? = target
        override fun close() { transmitters.remove(this) }
    }.also { transmitters.add(it) }

    /** One typed line: hex bytes, spaces optional, '#' starts a comment. */
    private fun feed(line: String) {
        if (!open) return
        val hex = line.substringBefore('#').filterNot { it.isWhitespace() }
        if (hex.isEmpty()) return
        val message = try {
            val bytes = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
            val status = bytes[0].toInt() and 0xFF
            if (status == 0xF0) SysexMessage(bytes, bytes.size)
            else ShortMessage(status, bytes.getOrElse(1) { 0 }.toInt() and 0xFF, bytes.getOrElse(2) { 0 }.toInt() and 0xFF)
        } catch (e: Exception) {
            System.err.println("[MidiStandIn] Not a MIDI message: '$line' (${e.message})")
            return
        }
        write("in", message)
        for (tx in transmitters) tx.receiver?.send(message, -1L)
    }

    @Synchronized
    private fun write(direction: String, message: MidiMessage) {
        val ms = (System.nanoTime() - openedNanos) / 1_000_000.0
        val hex = message.message.copyOf(message.length).joinToString(" ") { "%02X".format(it) }
        log.println(String.format(Locale.ROOT, "%s %12.3f ms  %-3s %s", LocalTime.now().format(time), ms, direction, hex))
    }

    private fun daemon(name: String, body: () -> Unit) =
        Thread(body, name).apply { isDaemon = true }.start()
}
