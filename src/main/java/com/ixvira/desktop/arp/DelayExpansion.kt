package com.ixvira.desktop.arp

import kotlin.math.pow
import kotlin.math.roundToInt

// ===========================
// Delay expansion
// ===========================

/**
 * Pre-bake N delayed copies of [events] into a longer event stream using wall-clock matching on
 * [ArpMidiEvent.deltaUs]. For each repeat `k` in `1..delayRepeats`:
 *
 * - the repeat starts `k * delayMs` milliseconds after the original event
 * - velocity falls off `velocity * delayFalloff^k`; once that rounds below `1` no further repeats
 *   are added for the note
 * - NOTE_OFF duration mirrors the matching NOTE_ON so the echo has its own release tail
 *
 * Output is sorted by absolute microsecond then `(NOTE_OFF before NOTE_ON, original-then-repeats)`
 * to keep overlapping triggers wired correctly. New `deltaTimeUs` / `deltaTimeMs` are recomputed
 * from the merged order.
 *
 * No-ops (returns [events] unchanged) when `delayRepeats <= 0`, [events] is empty or
 * `delayMs <= 0`.
 */
fun expandWithDelay(
    events: List<ArpMidiEvent>,
    delayRepeats: Int,
    delayMs: Long,
    delayFalloff: Float,
): List<ArpMidiEvent> {
    if (delayRepeats <= 0 || events.isEmpty() || delayMs <= 0) return events

    // Walk to build an absolute-time view of the original events.
    data class Timed(val absUs: Long, val originalIndex: Int, val event: ArpMidiEvent)

    val timeline = ArrayList<Timed>(events.size + events.size * delayRepeats)
    var runningUs = 0L
    events.forEachIndexed { i, e ->
        runningUs += e.deltaUs()
        timeline.add(Timed(runningUs, i, e))
    }

    // For every NOTE_ON, find its paired NOTE_OFF (next NOTE_OFF with the same note that hasn't
    // already been paired). That NOTE_OFF's absolute time, shifted by the repeat offset, is the
    // echo's release so the echo retains the original hold-length.
    val echoes = ArrayList<Timed>(events.size * delayRepeats * 2)
    val pendingOns = HashMap<Int, ArrayDeque<Timed>>()
    val delayStepUs = delayMs * 1000L

    timeline.forEach { t ->
        when (t.event.type) {
            ArpEventType.NOTE_ON -> pendingOns.getOrPut(t.event.note) { ArrayDeque() }.addLast(t)
            ArpEventType.NOTE_OFF -> {
                // NOTE_ONs pair with NOTE_OFFs first-in-first-out per pitch. An unmatched NOTE_OFF
                // stays in the output but gets no echoes.
                val onTimed = pendingOns[t.event.note]?.removeFirstOrNull() ?: return@forEach
                for (k in 1..delayRepeats) {
                    // With velocity 100 and falloff 0.5, the echoes are 50, 25, 13, 6, 3, 2, 1. At
                    // k=8, 0.39 rounds to 0 and the loop stops.
                    val echoVel = (onTimed.event.velocity * delayFalloff.toDouble().pow(k)).roundToInt()
                    if (echoVel < 1) break
                    // With delayMs 250 and k=2, the echo sits 500000 µs after the original.
                    val offsetUs = k * delayStepUs
                    // Stable index for merge ordering: echoes always sit after real events.
                    val stableIdx = events.size + k
                    // A falloff above 1 can push velocity past 127, so it is capped.
                    val echoOn = onTimed.event.copy(
                        velocity = echoVel.coerceAtMost(127),
                        deltaTimeMs = 0L,
                        deltaTimeUs = 0L,
                    )
                    val echoOff = t.event.copy(deltaTimeMs = 0L, deltaTimeUs = 0L)
                    echoes.add(Timed(onTimed.absUs + offsetUs, stableIdx, echoOn))
                    echoes.add(Timed(t.absUs + offsetUs, stableIdx, echoOff))
                }
            }
        }
    }

    // Merge originals + echoes, stable by abs time, then NOTE_OFF-before-NOTE_ON at the same
    // microsecond so back-to-back same-pitch notes don't clobber each other, then original
    // events before their echoes.
    val merged = ArrayList<Timed>(timeline.size + echoes.size)
    merged.addAll(timeline)
    merged.addAll(echoes)
    fun typeOrder(e: ArpMidiEvent): Int = when (e.type) {
        ArpEventType.NOTE_OFF -> 0
        ArpEventType.NOTE_ON -> 1
    }
    merged.sortWith(
        compareBy<Timed>({ it.absUs }, { typeOrder(it.event) }, { it.originalIndex })
    )

    // Recompute deltaUs / deltaTimeMs from the merged absolute times.
    val out = ArrayList<ArpMidiEvent>(merged.size)
    var prevUs = 0L
    merged.forEach { t ->
        val dUs = (t.absUs - prevUs).coerceAtLeast(0L)
        // Milliseconds are truncated, so 1500 µs becomes 1 ms. deltaUs() still reads the exact µs
        // value when it is positive.
        out.add(t.event.copy(deltaTimeUs = dUs, deltaTimeMs = dUs / 1000L))
        prevUs = t.absUs
    }
    return out
}
