package com.ixvira.desktop.arp

import com.ixvira.desktop.midi.MidiPatchManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Real-time MIDI pattern playback engine.
 *
 * Responsibilities:
 *  - Play a list of [ArpMidiEvent] from a background thread, sleeping
 *    for long gaps and spinning with [Thread.yield] for short ones.
 *  - Support the three trigger modes of [ArpTriggerMode].
 *  - Stop mid-pattern on command, recording the index where playback
 *    paused so a later start can resume from there.
 *  - Best-effort note cleanup: any notes that were on but not yet off
 *    get a NOTE OFF when the playback thread exits, to avoid stuck tones.
 *
 * Threading:
 *  - All pattern MIDI writes happen on the playback thread.
 *  - Stop signals are set from any thread via an atomic flag.
 *
 * Timing model:
 *  - For each event, we track cumulative elapsed microseconds since the
 *    start of the pass. We compute target = start + cumulativeUs * 1000.
 *  - We then wait until now() >= target, sleeping for gaps over 2ms and
 *    yielding for shorter ones.
 *
 * Multiple NOTE_ON events at deltaUs=0 (chord hits) dispatch
 * back-to-back without a wait between them.
 */
class PatternPlayer(
    private val midi: MidiPatchManager,
    /**
     * MIDI channel that note events are sent on.
     */
    private val channel: Int = 0,
    /**
     * Optional callback fired when playback ends, whether naturally or
     * via [stop]. Fired on the playback thread, or directly on the
     * caller's thread when [start] is given an empty event list.
     */
    private val onComplete: (() -> Unit)? = null,
) {

    private val running = AtomicBoolean(false)
    private val shouldStop = AtomicBoolean(false)
    private var playbackThread: Thread? = null

    /**
     * Index where the last playback stopped, or the event count after a
     * natural completion. Volatile because written by the playback
     * thread and read by other threads.
     */
    @Volatile var pausedAtIndex: Int = 0; private set

    /**
     * True if the most recent play session ran to natural completion
     * (i.e. reached end-of-pattern without a stop signal). Distinct
     * from [isPlaying] which is only true while the thread is alive.
     * Set by the playback thread before exit.
     */
    @Volatile var completedNaturally: Boolean = false; private set

    /**
     * Track notes currently held, with how many NOTE_ONs are pending
     * for each, so we can flush them on exit.
     */
    private val activeNoteCounts = ConcurrentHashMap<Int, Int>()

    val isPlaying: Boolean get() = running.get()

    /**
     * Start playback of the given events in the given mode.
     *
     * @param events Pattern data to play.
     * @param mode Trigger mode (Play Once / Loop / Hold).
     * @param holdLoop For HOLD mode only — caller passes the current
     *   loop boolean. If true, the hold contributes a LOOP-style
     *   loop. If false, the hold contributes a single play and stops
     *   at end-of-pattern. Ignored for PLAY_ONCE and LOOP modes.
     * @param startIndex Index to resume from on the first pass.
     */
    fun start(
        events: List<ArpMidiEvent>,
        mode: ArpTriggerMode,
        holdLoop: Boolean = true,
        startIndex: Int = 0,
    ) {
        // No thread is created, running is never set, and the callback runs on the caller's
        // thread.
        if (events.isEmpty()) {
            onComplete?.invoke()
            return
        }
        // Only one playback thread can exist. A second start returns without playing its events.
        if (!running.compareAndSet(false, true)) {
            // Already playing — caller should stop() first. No-op here.
            return
        }
        // Cleared before the thread starts, otherwise a stop left from the last session would end
        // this one at its first check.
        shouldStop.set(false)
        completedNaturally = false
        pausedAtIndex = startIndex

        val thread = Thread({
            try {
                playLoop(events, mode, holdLoop, startIndex)
            } catch (e: InterruptedException) {
                // Treat as stop signal — exit cleanly.
            } catch (e: Exception) {
                println("[PatternPlayer] playback error: ${e.message}")
            } finally {
                // completedNaturally is set inside playLoop where it
                // can distinguish natural end from a stop signal.
                flushActiveNotes()
                // Notes are released before running is cleared, so a new start cannot send notes
                // while old ones are still being turned off.
                running.set(false)
                // running is already false here, so onComplete can call start again without
                // hitting the already-playing check.
                onComplete?.invoke()
            }
        }, "ArpPatternPlayer")
        // Daemon, so playback does not keep the JVM running.
        thread.isDaemon = true
        thread.start()
        playbackThread = thread
    }

    /**
     * Inner play loop. Decides whether to repeat based on mode.
     */
    private fun playLoop(
        events: List<ArpMidiEvent>,
        mode: ArpTriggerMode,
        holdLoop: Boolean,
        startIndex: Int,
    ) {
        // PLAY_ONCE: play once, no repeat.
        // LOOP: repeat indefinitely (until stop).
        // HOLD: repeat only while the loop boolean is true.
        val shouldLoop = when (mode) {
            ArpTriggerMode.PLAY_ONCE -> false
            ArpTriggerMode.LOOP -> true
            ArpTriggerMode.HOLD -> holdLoop
        }

        var firstPass = true
        // do-while gives at least one pass in every mode. The stop flag is checked only between
        // passes.
        do {
            // First pass honours the resume `startIndex`. Subsequent
            // passes always restart at 0.
            val effectiveStart = if (firstPass) startIndex else 0
            firstPass = false
            // Each pass takes a fresh origin, so lateness in one pass is not carried into the
            // next.
            val passStartNs = System.nanoTime()

            // Compute the cumulative microsecond offset of events[0..effectiveStart)
            // so we can resume from an arbitrary mid-pattern position
            // without re-playing the prefix.
            var byteEventOffsetUs = 0L
            for (k in 0 until effectiveStart) {
                byteEventOffsetUs += events[k].deltaUs()
            }
            // Roll the start origin earlier by byteEventOffsetUs * 1000
            // so timing is measured from the resume point.
            val effectiveStartNs = passStartNs - byteEventOffsetUs * 1000L

            // Example: deltas 100, 200, 300us with startIndex 2 give an offset of 300us. Event 2
            // then targets 600us from the rolled-back origin, which is 300us after passStartNs.
            var cumulativeUs = byteEventOffsetUs
            for (i in effectiveStart until events.size) {
                if (shouldStop.get()) {
                    pausedAtIndex = i
                    return
                }
                val ev = events[i]
                cumulativeUs += ev.deltaUs()
                val targetNs = effectiveStartNs + cumulativeUs * 1000L
                waitUntil(targetNs)
                // waitUntil also returns early on a stop, so check again before sending. Recording
                // i means this unsent event is the first one played on resume.
                if (shouldStop.get()) {
                    pausedAtIndex = i
                    return
                }
                dispatchEvent(ev)
            }
        } while (shouldLoop && !shouldStop.get())

        // Natural completion (not user-stopped).
        completedNaturally = true
        // Passing this back as startIndex makes the first pass play nothing.
        pausedAtIndex = events.size
    }

    /**
     * Wait until the monotonic clock reaches [targetNs]. For waits
     * over 2ms we sleep all but the last millisecond; for shorter
     * waits we spin with [Thread.yield]. Honours [shouldStop] in
     * either branch.
     */
    private fun waitUntil(targetNs: Long) {
        while (!shouldStop.get()) {
            val nowNs = System.nanoTime()
            val remaining = targetNs - nowNs
            if (remaining <= 0) return
            if (remaining > 2_000_000L) {
                // More than 2ms away — sleep most of it (ms precision)
                // to yield CPU to other threads.
                try {
                    // Sleeps whole milliseconds minus one and leaves the rest to the yield branch.
                    // For example, 5.4ms remaining gives 5 - 1 = 4ms of sleep, then about 1.4ms of
                    // spinning. Because this branch needs more than 2ms, the argument is at least
                    // 1.
                    Thread.sleep(remaining / 1_000_000L - 1)
                } catch (e: InterruptedException) {
                    return
                }
            } else {
                // Under 2ms — spin, yielding to other threads.
                Thread.yield()
            }
        }
    }

    /**
     * Dispatch a single MIDI event to the device. Errors are logged
     * and do not stop playback.
     */
    private fun dispatchEvent(ev: ArpMidiEvent) {
        try {
            when (ev.type) {
                ArpEventType.NOTE_ON -> {
                    // A NOTE ON with velocity 0 is read as NOTE OFF under MIDI, so velocity is
                    // kept at 1 or above.
                    midi.sendNoteOn(ev.note, ev.velocity.coerceIn(1, 127), channel)
                    // Counts per note so that repeated NOTE_ONs each get a NOTE OFF at flush.
                    activeNoteCounts.merge(ev.note, 1) { a, b -> a + b }
                }
                ArpEventType.NOTE_OFF -> {
                    midi.sendNoteOff(ev.note, channel)
                    // Decrement the pending count; drop the entry once it reaches zero.
                    activeNoteCounts.compute(ev.note) { _, v ->
                        val next = (v ?: 0) - 1
                        // Returning null removes the key. A NOTE_OFF with no recorded NOTE_ON
                        // leaves no entry.
                        if (next <= 0) null else next
                    }
                }
                // Other event types are ignored.
                else -> {}
            }
        } catch (e: Exception) {
            println("[PatternPlayer] dispatch error: ${e.message}")
        }
    }

    /**
     * Request playback stop. Returns immediately; the playback thread
     * will exit at the next event boundary. The [pausedAtIndex] holds
     * the resume point.
     *
     * Idempotent — calling stop() while not playing is a no-op.
     */
    fun stop() {
        // A stop after natural completion does nothing, and pausedAtIndex stays at the event
        // count.
        if (!running.get()) return
        shouldStop.set(true)
        // The interrupt wakes a Thread.sleep in waitUntil so the stop is seen without waiting out
        // the gap.
        playbackThread?.interrupt()
    }

    /**
     * Request a stop and block until the playback thread exits, so two
     * threads never write to MIDI simultaneously.
     *
     * @param timeoutMs Maximum time to wait for the thread to exit.
     */
    fun stopAndJoin(timeoutMs: Long = 500L) {
        stop()
        try {
            // The join can time out while the thread is still alive.
            playbackThread?.join(timeoutMs)
        } catch (e: InterruptedException) {
            // Interrupted while waiting — give up on the join.
        }
    }

    /**
     * Send NOTE OFF for every note still in the active set. Called
     * from the playback thread on exit. Catches notes left on by an
     * abrupt stop mid-pattern. Best-effort — exceptions are logged
     * but not propagated.
     */
    private fun flushActiveNotes() {
        // Snapshot and clear the active set, then send outside the lock
        val toFlush = HashMap<Int, Int>()
        synchronized(activeNoteCounts) {
            for ((note, count) in activeNoteCounts) {
                toFlush[note] = count
            }
            activeNoteCounts.clear()
        }
        for ((note, count) in toFlush) {
            // Send one NOTE OFF per remaining count (edge case:
            // duplicate NOTE_ONs without matching NOTE_OFFs).
            for (i in 0 until count) {
                // Per-note try so one failed send does not skip the remaining notes.
                try {
                    midi.sendNoteOff(note, channel)
                } catch (e: Exception) {
                    println("[PatternPlayer] flush failed: ${e.message}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "PatternPlayer"
    }
}
