/*
 * Tracks MIDI output devices and drives one connected output receiver: it sends hex-encoded
 * patches, notes, controller changes and a SysEx transpose message. It also listens on a matching
 * input for live notes and for MIDI Learn capture. A background coroutine re-scans outputs every
 * two seconds into a StateFlow. connect opens the output and then a monitor input whose receiver
 * forwards note events to the live and arp listeners, while startLearning attaches a second
 * transmitter that stores non-note, non-clock messages for stopLearning to return as
 * semicolon-separated hex that sendPatch can replay. disconnect tears down learning, then the
 * monitor, then the output.
 */
package com.ixvira.desktop.midi

import javax.sound.midi.MidiDevice
import javax.sound.midi.MidiMessage
import javax.sound.midi.Receiver
import javax.sound.midi.ShortMessage
import javax.sound.midi.SysexMessage
import javax.sound.midi.Transmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Device polling starts as soon as an instance is built (see init), so destroy should be called to
 * end the polling loop and release devices.
 */
class MidiPatchManager {
    companion object {
        private const val TAG = "MidiPatchMgr"
    }

    /**
     * Output device whose receiver every send method writes to; null while disconnected.
     */
    private var openDevice: MidiDevice? = null
    private var receiver: Receiver? = null
    private var transmitter: Transmitter? = null
    /**
     * Kept apart from openDevice and monitorInputDevice so that closing can skip a device object
     * that is still in use by another role.
     */
    private var learnInputDevice: MidiDevice? = null

    private var monitorTransmitter: javax.sound.midi.Transmitter? = null
    private var monitorInputDevice: MidiDevice? = null

    /**
     * Moves DISCONNECTED to CONNECTING to CONNECTED in connect, and back to DISCONNECTED on
     * failure or disconnect.
     */
    private val _connectionState = MutableStateFlow(MidiConnectionState.DISCONNECTED)
    val connectionState: StateFlow<MidiConnectionState> = _connectionState.asStateFlow()

    private val _connectedDeviceName = MutableStateFlow<String?>(null)
    val connectedDeviceName: StateFlow<String?> = _connectedDeviceName.asStateFlow()

    private val _isLearning = MutableStateFlow(false)
    val isLearning: StateFlow<Boolean> = _isLearning.asStateFlow()

    private val _learnedMessageCount = MutableStateFlow(0)
    val learnedMessageCount: StateFlow<Int> = _learnedMessageCount.asStateFlow()

    /**
     * The SupervisorJob keeps a failed child from cancelling the scope, and Dispatchers.IO runs
     * the device queries off the caller's thread.
     */
    private val pollScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pollJob: Job? = null
    /**
     * Copy-on-write because the MIDI callback thread appends while stopLearning and clearLearning
     * read or clear from the caller's thread.
     */
    private val capturedMessages = java.util.concurrent.CopyOnWriteArrayList<ByteArray>()

    /**
     * Volatile because it is set from the caller's thread but read on the MIDI callback thread for
     * each incoming message.
     */
    @Volatile
    var arpRecordingActive: Boolean = false
        private set

    /**
     * Only invoked while arpRecordingActive is true; liveNoteListener receives the same events
     * regardless.
     */
    private var arpNoteListener: ((eventType: String, pitch: Int, velocity: Int, timestampNanos: Long) -> Unit)? = null

    fun setArpNoteListener(listener: ((eventType: String, pitch: Int, velocity: Int, timestampNanos: Long) -> Unit)?) {
        arpNoteListener = listener
    }

    /** Gets every live note from the monitor input, recording or not (arp trigger keys). */
    private var liveNoteListener: ((eventType: String, pitch: Int, velocity: Int, timestampNanos: Long) -> Unit)? = null

    fun setLiveNoteListener(listener: ((eventType: String, pitch: Int, velocity: Int, timestampNanos: Long) -> Unit)?) {
        liveNoteListener = listener
    }

    private val _availableDevices =
        kotlinx.coroutines.flow.MutableStateFlow<List<javax.sound.midi.MidiDevice.Info>>(emptyList())
    val availableDevices: kotlinx.coroutines.flow.StateFlow<List<javax.sound.midi.MidiDevice.Info>> =
        _availableDevices.asStateFlow()

    /**
     * The isActive guard stops a second loop from starting. The list is replaced only when
     * sameInfoList reports a change, comparing fields rather than relying on Info equality.
     */
    private fun startDevicePolling() {
        if (pollJob?.isActive == true) return
        pollJob = pollScope.launch {
            while (isActive) {
                try {
                    val current = queryOutputDeviceInfos()
                    val existing = _availableDevices.value
                    if (!sameInfoList(existing, current)) {
                        _availableDevices.value = current
                    }
                } catch (_: Exception) {}
                // The delay comes after the scan, so the first scan runs immediately at
                // construction.
                kotlinx.coroutines.delay(2_000)
            }
        }
    }

    /**
     * Keeps devices that accept at least one receiver (-1 means unlimited), excluding the Java
     * Sequencer and Synthesizer so only port devices remain; a device that throws while being
     * opened for inspection is skipped.
     */
    private fun queryOutputDeviceInfos(): List<javax.sound.midi.MidiDevice.Info> {
        val result = mutableListOf<javax.sound.midi.MidiDevice.Info>()
        for (info in javax.sound.midi.MidiSystem.getMidiDeviceInfo()) {
            try {
                val device = javax.sound.midi.MidiSystem.getMidiDevice(info)
                if (device.maxReceivers != 0 &&
                    device !is javax.sound.midi.Sequencer &&
                    device !is javax.sound.midi.Synthesizer
                ) {
                    result.add(info)
                }
            } catch (_: Exception) {}
        }
        return result
    }

    /**
     * Order-sensitive: the same devices reported in a different order count as a change and
     * trigger a new emission.
     */
    private fun sameInfoList(
        a: List<javax.sound.midi.MidiDevice.Info>,
        b: List<javax.sound.midi.MidiDevice.Info>
    ): Boolean {
        if (a.size != b.size) return false
        return a.indices.all { i ->
            a[i].name == b[i].name
                && a[i].vendor == b[i].vendor
                && a[i].description == b[i].description
                && a[i].version == b[i].version
        }
    }

    /**
     * Only flips the flag; notes reach the arp listener through the monitor receiver opened in
     * connect.
     */
    fun startArpRecording() {
        arpRecordingActive = true
        println("[$TAG] Arp recording started")
    }

    fun stopArpRecording() {
        arpRecordingActive = false
        println("[$TAG] Arp recording stopped")
    }

    init {
        startDevicePolling()
    }

    /**
     * Performs a fresh scan with the same output filter as queryOutputDeviceInfos. The display
     * name falls back from a blank name to the description and then to "Unknown MIDI Device".
     */
    fun getAvailableDevices(): List<MidiDeviceEntry> {
        val deviceEntries = mutableListOf<MidiDeviceEntry>()

        for (info in javax.sound.midi.MidiSystem.getMidiDeviceInfo()) {
            try {
                val device = javax.sound.midi.MidiSystem.getMidiDevice(info)
                if (device.maxReceivers != 0 &&
                    device !is javax.sound.midi.Sequencer &&
                    device !is javax.sound.midi.Synthesizer
                ) {
                    val name = info.name.ifBlank { info.description.ifBlank { "Unknown MIDI Device" } }
                    deviceEntries.add(MidiDeviceEntry(info, name, isOutput = true))
                }
            } catch (_: Exception) {
            }
        }

        return deviceEntries
    }

    /**
     * Input devices are those that offer at least one transmitter; both the monitor and MIDI Learn
     * choose from this list.
     */
    private fun getInputDevices(): List<MidiDevice.Info> {
        val inputDevices = mutableListOf<MidiDevice.Info>()

        for (info in javax.sound.midi.MidiSystem.getMidiDeviceInfo()) {
            try {
                val device = javax.sound.midi.MidiSystem.getMidiDevice(info)
                if (device.maxTransmitters != 0 &&
                    device !is javax.sound.midi.Sequencer &&
                    device !is javax.sound.midi.Synthesizer
                ) {
                    inputDevices.add(info)
                }
            } catch (_: Exception) {
            }
        }

        return inputDevices
    }

    /**
     * A call made while another connect is in progress is ignored. Otherwise any previous
     * connection is torn down before the new device is opened.
     */
    fun connect(deviceInfo: MidiDevice.Info) {
        if (_connectionState.value == MidiConnectionState.CONNECTING) return
        // The old device and monitor input are closed first, or every note would arrive twice.
        if (openDevice != null) disconnect()

        _connectionState.value = MidiConnectionState.CONNECTING
        println("[$TAG] Connecting to MIDI device: ${deviceInfo.name}")

        try {
            val device = javax.sound.midi.MidiSystem.getMidiDevice(deviceInfo)
            if (!device.isOpen) device.open()

            val midiReceiver = device.receiver

            // The fields are set only after the receiver has been obtained, so an exception leaves
            // them null and the state DISCONNECTED.
            openDevice = device
            receiver = midiReceiver
            _connectedDeviceName.value = deviceInfo.name.ifBlank { deviceInfo.description }
            _connectionState.value = MidiConnectionState.CONNECTED
            println("[$TAG] MIDI device connected: ${_connectedDeviceName.value}")

            // The monitor opens after the state is CONNECTED; its failures are caught inside, so
            // the output stays usable without note monitoring.
            openMonitorInput(deviceInfo.name)
        } catch (e: Exception) {
            println("[$TAG] Failed to open MIDI device: ${e.message}")
            _connectionState.value = MidiConnectionState.DISCONNECTED
        }
    }

    /**
     * Picks the first input whose name contains the output name, e.g. output "USB Synth" matches
     * input "USB Synth MIDI 1". A blank name or no match falls back to the first input.
     */
    private fun openMonitorInput(connectedName: String) {
        try {
            val allInputs = getInputDevices()
            if (allInputs.isEmpty()) return

            val monitorInfo = allInputs.firstOrNull {
                connectedName.isNotBlank() && it.name.contains(connectedName, ignoreCase = true)
            } ?: allInputs.first()

            val inDevice = javax.sound.midi.MidiSystem.getMidiDevice(monitorInfo)
            if (!inDevice.isOpen) inDevice.open()

            val monitorReceiver = object : Receiver {
                override fun send(message: MidiMessage, timeStamp: Long) {
                    // The arp listener is read once per message, so both events from one delivery
                    // go to the same set of listeners even if recording is toggled meanwhile.
                    val arpListener = if (arpRecordingActive) arpNoteListener else null
                    fun deliver(type: String, note: Int, vel: Int, nanos: Long) {
                        liveNoteListener?.invoke(type, note, vel, nanos)
                        arpListener?.invoke(type, note, vel, nanos)
                    }
                    // An empty message returns here. The low nibble (channel) is masked off, so
                    // 0x93 becomes command 0x90 and is treated the same as channel 1.
                    val status = message.message.firstOrNull()?.toInt()?.and(0xFF) ?: return
                    val command = status and 0xF0
                    // System.nanoTime is used instead of the device timeStamp, so listeners can
                    // compare it with other nanoTime readings.
                    val nowNanos = System.nanoTime()
                    when (command) {
                        0x90 -> {
                            val note = message.message.getOrNull(1)?.toInt()?.and(0x7F) ?: return
                            val vel = message.message.getOrNull(2)?.toInt()?.and(0x7F) ?: 0
                            // Following the MIDI convention, a note-on with velocity 0 is reported
                            // as NOTE_OFF; a missing velocity byte also counts as 0.
                            if (vel > 0) deliver("NOTE_ON",  note, vel, nowNanos)
                            else         deliver("NOTE_OFF", note, 0,   nowNanos)
                        }
                        0x80 -> {
                            val note = message.message.getOrNull(1)?.toInt()?.and(0x7F) ?: return
                            deliver("NOTE_OFF", note, 0, nowNanos)
                        }
                    }
                }
                override fun close() {}
            }

            val tx = inDevice.transmitter
            tx.receiver = monitorReceiver
            monitorTransmitter = tx
            monitorInputDevice = inDevice
            println("[$TAG] Monitor input opened on ${monitorInfo.name}")
        } catch (e: Exception) {
            println("[$TAG] Failed to open monitor input: ${e.message}")
        }
    }

    /**
     * The transmitter is closed first to detach the receiver. The device itself is closed only
     * when it is not the same object as the output or learn device, since closing it would cut
     * those off too.
     */
    private fun closeMonitorInput() {
        try { monitorTransmitter?.close() } catch (_: Exception) {}
        try {
            if (monitorInputDevice != openDevice && monitorInputDevice != learnInputDevice)
                monitorInputDevice?.close()
        } catch (_: Exception) {}
        monitorTransmitter = null
        monitorInputDevice = null
    }

    /**
     * The close calls are individually caught, so the fields and state flows are always reset even
     * if a close throws.
     */
    fun disconnect() {
        stopLearningInternal()
        closeMonitorInput()
        try { receiver?.close() } catch (e: Exception) { println("[$TAG] Error closing receiver: ${e.message}") }
        try { openDevice?.close() } catch (e: Exception) { println("[$TAG] Error closing device: ${e.message}") }
        receiver = null
        openDevice = null
        _connectedDeviceName.value = null
        _connectionState.value = MidiConnectionState.DISCONNECTED
        println("[$TAG] MIDI device disconnected")
    }

    fun isConnected(): Boolean = _connectionState.value == MidiConnectionState.CONNECTED

    /**
     * Requires an active connection and picks its input with the same name-matching rule as
     * openMonitorInput. The isOpen check lets it share a device the monitor already opened,
     * through a separate transmitter.
     */
    fun startLearning() {
        if (_isLearning.value) { println("[$TAG] Already learning"); return }
        if (!isConnected()) { println("[$TAG] Cannot start learning - not connected"); return }

        val inputDevices = getInputDevices()
        if (inputDevices.isEmpty()) { println("[$TAG] No MIDI input devices found for learning"); return }

        val connectedName = _connectedDeviceName.value ?: ""
        val matchingInput = inputDevices.find {
            it.name.contains(connectedName, ignoreCase = true) && connectedName.isNotBlank()
        } ?: inputDevices.first()

        try {
            val inputDevice = javax.sound.midi.MidiSystem.getMidiDevice(matchingInput)
            if (!inputDevice.isOpen) inputDevice.open()

            // The buffer is cleared only after the input has opened, so a failed start keeps the
            // earlier capture intact.
            capturedMessages.clear()
            _learnedMessageCount.value = 0

            val midiReceiver = object : Receiver {
                override fun send(message: MidiMessage, timeStamp: Long) {
                    val bytes = message.message
                    if (bytes.isEmpty()) return
                    val status = bytes[0].toInt() and 0xFF

                    // Skip note, poly aftertouch, channel pressure and pitch-bend messages
                    if (status in 0x80..0x9F || status in 0xA0..0xAF || status in 0xD0..0xEF) return
                    // Skip real-time clock, transport and active-sensing bytes
                    if (status == 0xF8 || status == 0xFE || status == 0xFA || status == 0xFC || status == 0xFB) return

                    // Trims the array to the message's reported length before storing it.
                    val msgBytes = bytes.copyOf(message.length)
                    capturedMessages.add(msgBytes)
                    _learnedMessageCount.value = capturedMessages.size
                    println("[$TAG] Captured MIDI message: ${bytesToHex(msgBytes)} (total: ${capturedMessages.size})")
                }
                override fun close() {}
            }

            val tx = inputDevice.transmitter
            tx.receiver = midiReceiver
            transmitter = tx
            learnInputDevice = inputDevice
            _isLearning.value = true
            println("[$TAG] MIDI Learn started - listening on ${matchingInput.name}")
        } catch (e: Exception) {
            println("[$TAG] Failed to start learning: ${e.message}")
        }
    }

    /**
     * Returns e.g. "B00007;C005" for two captured messages, or "" when nothing was captured. The
     * buffer is not cleared here, so a second call returns the same string until clearLearning or
     * a new startLearning runs.
     */
    fun stopLearning(): String {
        stopLearningInternal()
        if (capturedMessages.isEmpty()) return ""
        val hex = capturedMessages.joinToString(";") { bytesToHex(it) }
        println("[$TAG] MIDI Learn stopped - ${capturedMessages.size} messages captured: $hex")
        return hex
    }

    fun clearLearning() {
        capturedMessages.clear()
        _learnedMessageCount.value = 0
        println("[$TAG] MIDI Learn buffer cleared")
    }

    /**
     * Does nothing when learning is not active; the shared-device check mirrors closeMonitorInput.
     */
    private fun stopLearningInternal() {
        if (!_isLearning.value) return
        try { transmitter?.close() } catch (e: Exception) { println("[$TAG] Error closing transmitter: ${e.message}") }
        try { if (learnInputDevice != openDevice && learnInputDevice != monitorInputDevice) learnInputDevice?.close() } catch (e: Exception) { println("[$TAG] Error closing learn input device: ${e.message}") }
        transmitter = null
        learnInputDevice = null
        _isLearning.value = false
    }

    /**
     * Uses the receiver captured at call time and sends on a new thread, so the pauses between
     * messages do not block the caller.
     */
    fun sendPatch(midiData: String) {
        val recv = receiver
        if (recv == null) { println("[$TAG] Cannot send MIDI - not connected"); return }
        if (midiData.isBlank()) { println("[$TAG] No MIDI data to send"); return }

        Thread {
            try {
                val hexMessages = midiData.split(";").filter { it.isNotBlank() }
                hexMessages.forEachIndexed { index, hexMsg ->
                    val bytes = hexToBytes(hexMsg)
                    // An empty chunk gets status 0 and goes through the size-based branch below.
                    val statusByte = if (bytes.isNotEmpty()) bytes[0].toInt() and 0xFF else 0
                    val isSysEx = statusByte == 0xF0

                    // SysEx is sent with all its bytes. Three-byte messages are split into command
                    // and channel, e.g. "B1074F" gives command 0xB0, channel 1 and data 0x07 and
                    // 0x4F. Shorter messages use the status-only constructor.
                    val message = if (isSysEx) {
                        SysexMessage(bytes, bytes.size)
                    } else {
                        when (bytes.size) {
                            1 -> ShortMessage(statusByte, 0, 0)
                            2 -> ShortMessage(statusByte, bytes[1].toInt() and 0xFF, 0)
                            3 -> ShortMessage(statusByte and 0xF0, statusByte and 0x0F, bytes[1].toInt() and 0xFF, bytes[2].toInt() and 0xFF)
                            else -> ShortMessage(statusByte, 0, 0)
                        }
                    }
                    recv.send(message, -1L)
                    println("[$TAG] Sent MIDI message ${index + 1}/${hexMessages.size}: $hexMsg${if (isSysEx) " (SysEx)" else ""}")
                    // Pauses 300 ms after a SysEx message and 50 ms after any other message, with
                    // no pause after the last one.
                    if (index < hexMessages.size - 1) Thread.sleep(if (isSysEx) 300 else 50)
                }
                println("[$TAG] Sent ${hexMessages.size} MIDI messages")
            } catch (e: Exception) {
                println("[$TAG] Error sending MIDI patch: ${e.message}")
            }
        }.start()
    }

    /**
     * Returns silently when not connected. The channel is masked to 0..15 and the note and
     * velocity to 0..127, so note 130 is sent as 2.
     */
    fun sendNoteOn(note: Int, velocity: Int = 100, channel: Int = 0) {
        val recv = receiver ?: return
        try {
            recv.send(ShortMessage().also {
                it.setMessage(ShortMessage.NOTE_ON, channel and 0x0F, note and 0x7F, velocity and 0x7F)
            }, -1L)
        } catch (e: Exception) { println("[$TAG] sendNoteOn error: ${e.message}") }
    }

    fun sendNoteOff(note: Int, channel: Int = 0) {
        val recv = receiver ?: return
        try {
            recv.send(ShortMessage().also {
                it.setMessage(ShortMessage.NOTE_OFF, channel and 0x0F, note and 0x7F, 0)
            }, -1L)
        } catch (e: Exception) { println("[$TAG] sendNoteOff error: ${e.message}") }
    }

    fun sendCC(cc: Int, value: Int, channel: Int = 0) {
        val recv = receiver ?: return
        try {
            recv.send(ShortMessage().also {
                it.setMessage(ShortMessage.CONTROL_CHANGE, channel and 0x0F, cc and 0x7F, value and 0x7F)
            }, -1L)
        } catch (e: Exception) { println("[$TAG] sendCC error: ${e.message}") }
    }

    /**
     * The value byte is 64 plus the clamped offset: -3 gives 61, and 30 is clamped to 24, giving
     * 88.
     */
    fun sendGlobalTranspose(semitones: Int) {
        val recv = receiver ?: return
        try {
            val clamped = semitones.coerceIn(-24, 24)
            val value = (64 + clamped).toByte()

            val bytes = byteArrayOf(
                0xF0.toByte(),
                0x7F.toByte(),
                0x7F.toByte(),
                0x04,
                0x04,
                0x00,
                value,
                0xF7.toByte()
            )
            val sysex = SysexMessage(bytes, bytes.size)
            recv.send(sysex, -1L)
            println("[$TAG] sendGlobalTranspose: $clamped semitones")
        } catch (e: Exception) {
            println("[$TAG] sendGlobalTranspose error: ${e.message}")
        }
    }

    /**
     * Only the polling job is cancelled, and no later call in the class restarts it.
     */
    fun destroy() {
        disconnect()
        try { pollJob?.cancel() } catch (_: Exception) {}
        pollJob = null
    }

    /**
     * getAvailableDevices is the only shown code that builds these entries, and it always sets
     * isOutput to true.
     */
    data class MidiDeviceEntry(val info: MidiDevice.Info, val displayName: String, val isOutput: Boolean)

    /**
     * Two uppercase hex digits per byte with no separator, e.g. bytes 0xF0, 0x7E give "F07E".
     */
    private fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    /**
     * Only leading and trailing whitespace is trimmed, and characters are read in pairs, so an odd
     * trailing character is ignored: "B07" gives the single byte 0xB0.
     */
    private fun hexToBytes(hex: String): ByteArray {
        val cleanHex = hex.trim()
        val len = cleanHex.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i + 1 < len) {
            data[i / 2] = ((Character.digit(cleanHex[i], 16) shl 4) + Character.digit(cleanHex[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
}
