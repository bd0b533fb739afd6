package com.ixvira.desktop.audio

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runSession(
    session: DesktopAudioPlaybackEngine.Session,
    engine: DesktopAudioPlaybackEngine,
    onReady: ((Long) -> Unit)?,
    startMode: Int,
    targetTime: Long
) {
    var line: SourceDataLine? = null
    var natural = false

    try {
        val start = session.active!!
        if (!start.ready.await(10, TimeUnit.SECONDS)) throw IllegalStateException("source not ready within 10 s")
        start.openError?.let { throw it }
        if (session.cancelled) return

        engine._durationMs.value = start.durationMs
        onReady?.invoke(start.durationMs)

        val info = DataLine.Info(SourceDataLine::class.java, DesktopAudioPlaybackEngine.OUT_FORMAT)
        line = AudioSystem.getLine(info) as SourceDataLine
        // 57600 bytes is 14400 frames at 4 bytes per stereo 16-bit frame, the same figure
        // emitAudio uses as its underrun threshold.
        line.open(DesktopAudioPlaybackEngine.OUT_FORMAT, 57600)
        engine.applyTestGain(line)
        // The line is stored on the session before the cancel check so the finally block can stop
        // and close it.
        session.line = line
        if (session.cancelled) return
        session.tee = DesktopAudioPlaybackEngine.WavTee.openIfEnabled()
        session.tee?.log("session start tag=${start.tag} file=${File(start.path).name} gapless=${start.info.source} rate=${start.srcRate} durMs=${start.durationMs}")

        // Start mode 2: wait for the absolute wall-clock target time, then
        // skip the media by however late the start actually is.
        if (startMode == 2) {
            // If the target is already past, no delay runs and the whole lateness becomes the
            // overshoot.
            val waitMs = targetTime - System.currentTimeMillis()
            if (waitMs > 0) delay(waitMs)
            val overshoot = System.currentTimeMillis() - targetTime
            // Lateness of 50 ms or less is tolerated; waking 120 ms late skips 120 ms of media.
            if (overshoot > 50) start.skipMedia(overshoot)
            engine._currentPositionMs.value = start.mediaPosMs
        }

        // Start mode 1 leaves the line stopped.
        if (startMode != 1 && !session.cancelled) line.start()

        val sonic = SonicSpeed(48000, 2).also { it.speed = start.speed }
        val decodeBuf = ShortArray(2048)
        val pcmBytes = ByteArray(4096)
        var written = 0L
        var src = start
        val underruns = Ref.IntRef()

        // ── Phase 1: feed sources through sonic while they have audio ──
        feed@ while (!session.cancelled && isActive) {
            val chunk = src.next()
            if (session.cancelled) break
            if (chunk == null) {
                // Current source ended. Hand off to the queued next track
                // or flush and finish.
                val nx = synchronized(engine) { engine.queued.also { engine.queued = null } }
                // A next track that is missing, not ready within 5 s, failed or closed ends the
                // feed; the remaining audio is flushed and the end counts as natural unless
                // cancelled.
                if (nx == null || !nx.ready.await(5, TimeUnit.SECONDS) || nx.openError != null || nx.closed) {
                    nx?.close()
                    sonic.flush()
                    written += emitAudio(session, sonic, decodeBuf, engine, pcmBytes, line, written, underruns, src.mediaPosMs, src)
                    natural = !session.cancelled
                    break@feed
                }
                // On a speed change, audio already inside sonic is flushed and emitted at the old
                // speed first.
                if (abs(nx.speed - sonic.speed) > 0.0001f) {
                    sonic.flush()
                    written += emitAudio(session, sonic, decodeBuf, engine, pcmBytes, line, written, underruns, src.mediaPosMs, src)
                }
                // Output frame at which the joined track becomes audible:
                // written frames + what sonic still holds + its input backlog
                // converted at the current speed.
                val epochOut = written + sonic.samplesAvailable() +
                    (sonic.bufferedInputFrames / sonic.speed).toLong()
                // With written=96000, 512 frames held and a 300-frame backlog at speed 1.5,
                // epochOut is 96000+512+200=96712.
                synchronized(session.checkpoints) {
                    session.checkpoints.addLast(DesktopAudioPlaybackEngine.Checkpoint(epochOut, nx, 0L, true))
                }
                session.tee?.log("JOIN written at outFrame=$epochOut ${src.tag}(${File(src.path).name}) -> ${nx.tag}(${File(nx.path).name}) gapless=${nx.info.source} rate=${nx.srcRate} speed=${nx.speed}")
                sonic.speed = nx.speed
                src.close()
                src = nx
                // Decoding moves to the new source now, while session.active changes only when
                // pollCheckpoints reaches the join frame.
                session.decoding = src
                continue
            }
            if (abs(src.speed - sonic.speed) > 0.0001f) sonic.speed = src.speed
            engine.applyVolume(chunk.pcm, chunk.frames, src.volume)
            sonic.write(chunk.pcm, chunk.frames)
            written += emitAudio(session, sonic, decodeBuf, engine, pcmBytes, line, written, underruns, chunk.mediaEndMs, src)
        }
        // Cancelled or failed feeds skip the audible drain.
        if (!natural) return

        // ── Phase 2: end of stream. Drain audibly. ──
        var emptySince = 0L
        while (!session.cancelled && isActive) {
            pollCheckpoints(session, engine, written)
            // Draining ends once the playhead has reached every written frame.
            if (line.longFramePosition >= written) break
            // A paused line also looks empty, so the 500 ms timer runs only while not paused.
            if (!engine.isPaused && line.available() >= line.bufferSize) {
                // Line is empty while not paused: give up after 500 ms.
                if (emptySince == 0L) {
                    emptySince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - emptySince > 500) {
                    break
                }
            } else {
                emptySince = 0L
            }
            delay(10)
        }
        pollCheckpoints(session, engine, written)
        natural = !session.cancelled
        session.tee?.log("natural end written=$written underruns=${underruns.element}")
    } catch (e: CancellationException) {
        // Cancellation ends the session quietly; cleanup runs below.
    } catch (e: Exception) {
        session.tee?.log("ERROR ${e.javaClass.simpleName}: ${e.message}")
        println("DesktopAudioPlaybackEngine: playback error: ${e.message}")
        natural = false
    } finally {
        try { line?.stop(); line?.close() } catch (e: Exception) { }
        try { session.tee?.close() } catch (e: Exception) { }
        // Decodes: close every still-open source we own.
        session.decoding?.let { if (it !== session.active) it.close() }
        session.active?.close()
        // Only the owning (latest) session flips transport state.
        if (engine.session === session) {
            if (natural) engine.endedNaturally = true
            engine._isPlaying.value = false
        }
    }
}

/**
 * Drains sonic output to the line, registering a checkpoint per written
 * block; returns the number of frames written.
 */
private fun emitAudio(
    session: DesktopAudioPlaybackEngine.Session,
    sonic: SonicSpeed,
    outBuf: ShortArray,
    engine: DesktopAudioPlaybackEngine,
    pcmBytes: ByteArray,
    line: SourceDataLine,
    written: Long,
    underruns: Ref.IntRef,
    mediaMs: Long,
    src: DesktopAudioPlaybackEngine.TrackSource
): Long {
    var total = 0L
    while (!session.cancelled) {
        // 1024 stereo frames fill decodeBuf's 2048 shorts and pcmBytes' 4096 bytes.
        val frames = sonic.read(outBuf, 1024)
        if (frames == 0) break
        engine.applyChannel(outBuf, frames)
        val bytes = frames * 4
        var bi = 0
        // Interleaved samples are packed as 16-bit little-endian, low byte first.
        for (i in 0 until frames * 2) {
            val v = outBuf[i].toInt()
            pcmBytes[bi++] = (v and 0xFF).toByte()
            pcmBytes[bi++] = ((v shr 8) and 0xFF).toByte()
        }
        session.tee?.write(pcmBytes, bytes)
        // Underrun: the running line sits empty (available == bufferSize)
        // once more than the initial line buffer has been written.
        if (!engine.isPaused && line.isRunning && written + total > 14400L &&
            line.available() >= line.bufferSize
        ) {
            underruns.element++
            session.tee?.log("UNDERRUN #${underruns.element} at written=${written + total}")
        }
        // Write all bytes unless cancelled or the line has been closed.
        var off = 0
        while (off < bytes && !session.cancelled) {
            val n = line.write(pcmBytes, off, bytes - off)
            // A closed line returns 0 on write, so this stops the loop from spinning.
            if (n <= 0 && !line.isOpen) break
            off += n
        }
        total += frames
        val w = written + total
        // Once the line has played w frames, the media is at mediaMs.
        synchronized(session.checkpoints) { session.checkpoints.addLast(DesktopAudioPlaybackEngine.Checkpoint(w, src, mediaMs, false)) }
        pollCheckpoints(session, engine, w)
    }
    return total
}

/** Retires every checkpoint the playhead has reached. */
private fun pollCheckpoints(
    session: DesktopAudioPlaybackEngine.Session,
    engine: DesktopAudioPlaybackEngine,
    written: Long
) {
    val line = session.line ?: return
    val played = line.longFramePosition
    while (true) {
        val cp: DesktopAudioPlaybackEngine.Checkpoint? = synchronized(session.checkpoints) {
            val head = session.checkpoints.firstOrNull()
            // The head is removed under the lock and handled outside it; checkpoints past the
            // playhead stay queued.
            if (head != null && head.frame <= played) session.checkpoints.removeFirst() else null
        }
        cp ?: break
        if (session.cancelled) break
        // The joined track becomes the active one once its first frame is audible.
        if (cp.src !== session.active) {
            // Join checkpoints carry mediaMs 0, so the reported position restarts at the new
            // track's beginning.
            session.active = cp.src
            engine.currentFilePath = cp.src.path
            engine.currentTag = cp.src.tag
            engine._durationMs.value = cp.src.durationMs
            session.tee?.log("JOIN audible at lineFrame=${cp.frame} -> tag=${cp.src.tag} (written=$written)")
            cp.src.tag?.let { engine.onAutoTransition?.invoke(it) }
        }
        if (engine.session === session) engine._currentPositionMs.value = cp.mediaMs
    }
}
