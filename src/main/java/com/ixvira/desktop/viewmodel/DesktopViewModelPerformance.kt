package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.audio.DesktopMetronomeEngine
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.network.protocol.MessageType
import com.ixvira.desktop.network.protocol.PlaybackState
import com.ixvira.desktop.network.protocol.SessionState
import com.ixvira.desktop.util.SongIdListHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

// ── Performance: the set, playback and its controls ─────────────────────────────
// The request* entry points, selectSlot, moveSongInActiveSetlist, swapSongInActiveSetlist and
// jumpToTimestamp are where a client routes its actions to the host; here they act locally.

/** Loads the setlist of slot [slotNumber] as the set and stops what was playing. */
fun DesktopViewModel.selectSlot(slotNumber: Int): Job =
    if (isClient) sendToHost(MessageType.REQUEST_SELECT_SLOT, mapOf("slot" to slotNumber)) else scope.launch {
    val setlist = repository.getSlot(slotNumber)?.assignedSetlistId?.let { repository.getSetlistById(it) }
    val ids = setlist?.let { SongIdListHelper.toList(it.orderedSongIds) }.orEmpty()
    val byId = repository.getSongsByIds(ids).associateBy { it.id }
    val songs = ids.mapNotNull { byId[it] }
    stopLocalPlayback()
    _sessionState.value = _sessionState.value.copy(
        activeSlotNumber = slotNumber, activeSetlistId = setlist?.id, activeSongId = null,
        playbackState = PlaybackState.STOPPED, playbackStartTimestamp = 0L, pausedAtPositionMs = 0L,
        performanceLineup = songs.map { it.id },
    )
    _activeSetlistSongs.value = songs
    _selectedSongIndex.value = if (songs.isEmpty()) null else 0
    _lineupModified.value = false
    hostBroadcast(MessageType.SLOT_SELECTED, mapOf("slot" to slotNumber))
}

fun DesktopViewModel.setSelectedSongIndex(index: Int) {
    if (index in _activeSetlistSongs.value.indices) _selectedSongIndex.value = index
}

fun DesktopViewModel.moveSelectionUp() = setSelectedSongIndex((_selectedSongIndex.value ?: 1) - 1)
fun DesktopViewModel.moveSelectionDown() = setSelectedSongIndex((_selectedSongIndex.value ?: -1) + 1)

fun DesktopViewModel.playSelectedSong() {
    _selectedSongIndex.value?.let { _activeSetlistSongs.value.getOrNull(it) }?.let { requestPlaySong(it.id, true) }
}

/** Plays [songId]; [fromUser] marks a tap or key rather than an auto-advance. */
@Suppress("UNUSED_PARAMETER")
fun DesktopViewModel.requestPlaySong(songId: String, fromUser: Boolean = false): Job =
    if (isClient) sendToHost(MessageType.REQUEST_PLAY, mapOf("songId" to songId)) else scope.launch {
    val song = _activeSetlistSongs.value.find { it.id == songId } ?: repository.getSongById(songId) ?: return@launch
    val nk = normalizedSongKey(song.title, song.artist)
    val mapping = repository.getAudioMapping(nk)
    val path = mapping?.audioUri
    val extras = repository.getExtras(nk)
    currentSongSpeed = sanitizeSongSpeed(extras?.speed ?: 1f)
    _currentSongSpeedState.value = currentSongSpeed
    audioEngine.setSpeed(effectiveSpeed(currentSongSpeed))
    val st = _sessionState.value
    _sessionState.value = st.playing(song)
    broadcastPlayback(MessageType.START_SONG)
    val drummer = startDrummerClick(song)
    // A new start ends the old track without a natural end, so no auto-advance follows it.
    if (path != null) {
        val volume = songVolume(mapping, extras?.volume ?: 1f)
        // The drummer hears the count-in before the sample starts.
        if (drummer) audioEngine.prepareAndPlayDelayed(path, volume, countInMs(song), tag = song.id)
        else audioEngine.play(path, volume, mapping.audioOffsetMs, tag = song.id)
        // The start cleared the queue the state change filled; with the song playing the next one queues.
        refreshGaplessQueue()
    } else {
        audioEngine.stop()
    }
}

internal fun songVolume(mapping: LocalAudioMappingEntity?, volume: Float): Float =
    (volume * (mapping?.localVolume ?: 1f)).coerceIn(0f, 3f)

/** The count-in set in Settings ([DesktopViewModel.sampleCountIn] beats; 0 is off). */
internal fun DesktopViewModel.countInMs(song: SongEntity): Long = 60_000L * sampleCountIn.value / song.bpm

internal fun DesktopViewModel.startMetronome(song: SongEntity) = metronomeEngine.start(
    bpm = song.bpm, beatsPerBar = song.timeSignatureNumerator, subdivision = song.subdivision,
    accentPattern = DesktopMetronomeEngine.parseAccentPattern(song.accentPattern, song.timeSignatureNumerator),
)

/** The drummer device runs the metronome with a count-in; a second call hands it back. */
fun DesktopViewModel.toggleDrummer() = if (isClient) requestRole(MessageType.REQUEST_DRUMMER) else _sessionState.update {
    it.copy(drummerDeviceId = if (it.drummerDeviceId == deviceId) null else deviceId)
}

fun DesktopViewModel.togglePlayPause() {
    val st = _sessionState.value
    when (st.playbackState) {
        PlaybackState.PLAYING -> if (isClient) sendToHost(MessageType.REQUEST_PAUSE) else {
            _sessionState.value = st.copy(playbackState = PlaybackState.PAUSED,
                pausedAtPositionMs = audioEngine.currentPositionMs.value)
            pauseLocalPlayback()
            broadcastPlayback(MessageType.PAUSE_PLAYBACK)
        }
        PlaybackState.PAUSED -> if (isClient) sendToHost(MessageType.REQUEST_RESUME) else {
            _sessionState.value = st.copy(playbackState = PlaybackState.PLAYING,
                playbackStartTimestamp = System.currentTimeMillis() - st.pausedAtPositionMs)
            resumeLocalPlayback()
            broadcastPlayback(MessageType.RESUME_PLAYBACK)
        }
        else -> playSelectedSong()
    }
}

fun DesktopViewModel.requestStop() {
    if (isClient) { sendToHost(MessageType.REQUEST_STOP); return }
    _sessionState.update { it.copy(playbackState = PlaybackState.STOPPED, playbackStartTimestamp = 0L, pausedAtPositionMs = 0L) }
    stopLocalPlayback()
    broadcastPlayback(MessageType.STOP_PLAYBACK)
}

internal fun DesktopViewModel.pauseLocalPlayback() {
    audioEngine.pause(); metronomeEngine.stop(); clickTrackEngine.stop()
}

/** The pause stopped the drummer's click too; it starts again with the sample. */
internal fun DesktopViewModel.resumeLocalPlayback() {
    audioEngine.resume()
    startDrummerClick(_activeSetlistSongs.value.find { it.id == _sessionState.value.activeSongId }, audioEngine.currentPositionMs.value)
}

/**
 * On the drummer device: [song]'s click-track file (the mapping's second file) in the left ear from
 * [positionMs], else the metronome. True when the metronome runs, so the sample waits for its count-in.
 */
private fun DesktopViewModel.startDrummerClick(song: SongEntity?, positionMs: Long = 0L): Boolean {
    clickTrackEngine.stop()
    if (song == null || _sessionState.value.drummerDeviceId != deviceId) return false
    val nk = normalizedSongKey(song.title, song.artist)
    val clickTrack = allAudioMappings.value.find { it.songTitle == nk }?.midiUri
    if (clickTrack != null) {
        metronomeEngine.stop()
        clickTrackEngine.play(clickTrack, "", seekMs = positionMs)
        return false
    }
    if (song.bpm <= 0) { metronomeEngine.stop(); return false }
    startMetronome(song)
    return true
}

fun DesktopViewModel.stopLocalPlayback() {
    audioEngine.stop()
    metronomeEngine.stop()
    clickTrackEngine.stop()
}

internal fun DesktopViewModel.startProgressPolling() {
    progressPollingJob = scope.launch {
        while (isActive) {
            val pos = audioEngine.currentPositionMs.value
            val dur = audioEngine.durationMs.value
            _audioPositionMs.value = pos
            _audioDurationMs.value = dur
            _audioProgress.value = if (dur > 0) (pos.toFloat() / dur).coerceIn(0f, 1f) else 0f
            delay(100)
        }
    }
}

fun DesktopViewModel.seekToFraction(fraction: Float) {
    val dur = audioEngine.durationMs.value
    if (dur > 0) audioEngine.seekTo((dur * fraction).toLong())
}

/** Continuous play: this device takes ownership, or gives it up. */
fun DesktopViewModel.toggleContinuousPlay() =
    if (isClient) requestRole(MessageType.REQUEST_CONTINUOUS_PLAY) else _sessionState.update {
    it.copy(continuousPlayDeviceId = if (it.continuousPlayDeviceId == deviceId) null else deviceId)
}

/** Queues the song after the active one when this device owns continuous play and it has audio. */
internal suspend fun DesktopViewModel.refreshGaplessQueue() {
    val st = _sessionState.value
    val songs = _activeSetlistSongs.value
    val next = songs.getOrNull(songs.indexOfFirst { it.id == st.activeSongId }.takeIf { it >= 0 }?.plus(1) ?: -1)
    val nk = next?.let { normalizedSongKey(it.title, it.artist) }
    val mapping = nk?.let { repository.getAudioMapping(it) }
    val path = mapping?.audioUri
    if (st.continuousPlayDeviceId != deviceId || next == null || path == null) {
        audioEngine.clearQueuedNext(); return
    }
    val extras = repository.getExtras(nk)
    audioEngine.queueNext(path, next.id, songVolume(mapping, extras?.volume ?: 1f), effectiveSpeed(sanitizeSongSpeed(extras?.speed ?: 1f)))
}

/** The engine went on to the queued song [tag] without a gap: it becomes the active song. */
internal suspend fun DesktopViewModel.onGaplessTransition(tag: String) {
    val song = _activeSetlistSongs.value.find { it.id == tag } ?: return
    currentSongSpeed = sanitizeSongSpeed(repository.getExtras(normalizedSongKey(song.title, song.artist))?.speed ?: 1f)
    _currentSongSpeedState.value = currentSongSpeed
    _sessionState.update { it.playing(song) }
    startDrummerClick(song)
    // The band follows the hand-off as it follows a start: the host tells it, a client owner asks the host.
    if (isClient) requestPlaySong(song.id) else broadcastPlayback(MessageType.START_SONG)
}

/** [song] playing from its start, with its tempo and metronome settings. */
private fun SessionState.playing(song: SongEntity) = copy(
    activeSongId = song.id, playbackState = PlaybackState.PLAYING,
    playbackStartTimestamp = System.currentTimeMillis(), pausedAtPositionMs = 0L, currentBpm = song.bpm,
    currentTimeSignatureNumerator = song.timeSignatureNumerator,
    currentTimeSignatureDenominator = song.timeSignatureDenominator,
    currentSubdivision = song.subdivision, currentAccentPattern = song.accentPattern,
)

fun DesktopViewModel.setPlaybackSpeed(speed: Float) {
    _playbackSpeed.value = speed.coerceIn(0.5f, 2f)
    audioEngine.setSpeed(effectiveSpeed(currentSongSpeed))
}

fun DesktopViewModel.resetPlaybackSpeed() = setPlaybackSpeed(1f)

fun DesktopViewModel.setSongVolume(song: SongEntity, volume: Float): Job =
    scope.launch { runSetSongVolume(song.title, song.artist, volume) }

/** Moves a song within the set's lineup; a target outside the list (-1, size) does nothing. */
fun DesktopViewModel.moveSongInActiveSetlist(from: Int, to: Int) {
    val songs = _activeSetlistSongs.value.toMutableList()
    if (from !in songs.indices || to !in songs.indices) return
    songs.add(to, songs.removeAt(from))
    if (isClient) { sendLineupToHost(songs); return }
    setLineup(songs)
    val sel = _selectedSongIndex.value
    if (sel == from) _selectedSongIndex.value = to
    else if (sel != null && sel in (from + 1)..to) _selectedSongIndex.value = sel - 1
    else if (sel != null && sel in to until from) _selectedSongIndex.value = sel + 1
}

/** Puts [songId] at [index]; a song already in the set swaps places with the one there. */
fun DesktopViewModel.swapSongInActiveSetlist(index: Int, songId: String): Job =
    if (isClient) sendToHost(MessageType.REQUEST_REPLACE_SONG, mapOf("index" to index, "songId" to songId)) else scope.launch {
    val songs = _activeSetlistSongs.value.toMutableList()
    if (index !in songs.indices) return@launch
    val other = songs.indexOfFirst { it.id == songId }
    if (other >= 0) songs[other] = songs[index].also { songs[index] = songs[other] }
    else songs[index] = repository.getSongById(songId) ?: return@launch
    setLineup(songs)
}

private fun DesktopViewModel.setLineup(songs: List<SongEntity>) {
    _activeSetlistSongs.value = songs
    _sessionState.update { it.copy(performanceLineup = songs.map { s -> s.id }) }
    _lineupModified.value = true
    broadcastLineup()
}

/** Jumps to [positionMs] of [songId]: a seek in the active song, else that song paused there. */
fun DesktopViewModel.jumpToTimestamp(songId: String, positionMs: Long): Job =
    if (isClient) sendToHost(MessageType.REQUEST_JUMP_TIMESTAMP, mapOf("songId" to songId, "positionMs" to positionMs)) else scope.launch {
    hostBroadcast(MessageType.JUMP_TIMESTAMP, mapOf("songId" to songId, "positionMs" to positionMs))
    val st = _sessionState.value
    if (st.activeSongId == songId && audioEngine.hasMedia) {
        audioEngine.seekTo(positionMs)
        _audioPositionMs.value = positionMs
        _sessionState.value = st.copy(pausedAtPositionMs = positionMs,
            playbackStartTimestamp = System.currentTimeMillis() - positionMs)
        return@launch
    }
    val song = repository.getSongById(songId) ?: return@launch
    val nk = normalizedSongKey(song.title, song.artist)
    val mapping = repository.getAudioMapping(nk)
    val path = mapping?.audioUri ?: return@launch
    _sessionState.value = st.copy(activeSongId = songId, playbackState = PlaybackState.PAUSED, pausedAtPositionMs = positionMs)
    audioEngine.prepareAtPaused(path, songVolume(mapping, repository.getExtras(nk)?.volume ?: 1f), positionMs, songId,
        JumpDurationListener(this@jumpToTimestamp, positionMs))
    _audioPositionMs.value = positionMs
}

/** Adds a cue at the active song's current position; a song not playing gets a toast instead. */
fun DesktopViewModel.addTimestamp(song: SongEntity, name: String): Job = scope.launch {
    if (_sessionState.value.activeSongId != song.id || !audioEngine.hasMedia) {
        _toastMessage.emit(AppStrings.get("perf_timestamp_no_audio")); return@launch
    }
    val nk = normalizedSongKey(song.title, song.artist)
    val count = repository.getTimestampsForSongOnce(nk).size
    repository.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = audioEngine.currentPositionMs.value,
        name = name, orderIndex = count))
}

fun DesktopViewModel.updateTimestamp(ts: SongTimestampEntity): Job = scope.launch { repository.updateTimestamp(ts) }
fun DesktopViewModel.deleteTimestamp(ts: SongTimestampEntity): Job = scope.launch { repository.deleteTimestampById(ts.id) }
fun DesktopViewModel.clearTimestamps(song: SongEntity): Job =
    scope.launch { repository.deleteAllTimestampsForSong(normalizedSongKey(song.title, song.artist)) }

/** Plays 5 s of the song from [positionMs] through the preview line. */
fun DesktopViewModel.previewTimestamp(song: SongEntity, positionMs: Long): Job = scope.launch {
    val path = repository.getAudioMapping(normalizedSongKey(song.title, song.artist))?.audioUri ?: return@launch
    audioEngine.startPreview(path, positionMs)
    delay(5_000)
    audioEngine.stopPreview()
}

fun DesktopViewModel.setActivePatchSlot(songId: String, nt: String, slot: Int) {
    _activePatchSlot.value = songId to slot
}

/** Sends the data learned for patch [slot] of the song [nt] to the connected MIDI device. */
fun DesktopViewModel.sendMidiPatch(nt: String, slot: Int): Job = scope.launch {
    repository.getMidiPatchesForSong(nt).find { it.slot == slot }?.let { midiManager.sendPatch(it.midiData) }
}

/** Saves a song's metronome settings (BPM, time signature, subdivision, accents) as the Songs screen's edit does. */
fun DesktopViewModel.saveSongMetronome(song: SongEntity): Job = scope.launch {
    updateSong(song).join()
    _activeSetlistSongs.update { l -> l.map { if (it.id == song.id) song else it } }
}

/** Opens one more detached lyrics window. */
fun DesktopViewModel.setDetachedLyrics(song: SongEntity, lyrics: String) =
    _detachedLyricsWindows.update { it + DesktopViewModel.DetachedLyricsData(song, lyrics, nextDetachedId++) }

fun DesktopViewModel.closeDetachedLyricsWindow(id: Long) = _detachedLyricsWindows.update { l -> l.filter { it.id != id } }
fun DesktopViewModel.closeDetachedLyrics() { _detachedLyrics.value = null }

/** Stops playback and leaves the set: no slot, no songs, no selection. */
fun DesktopViewModel.endPerformanceAndClearSetlist() {
    _sessionState.update { SessionState(drummerDeviceId = it.drummerDeviceId, clientPermissions = it.clientPermissions) }
    stopLocalPlayback()
    _activeSetlistSongs.value = emptyList()
    _selectedSongIndex.value = null
    _lineupModified.value = false
}
