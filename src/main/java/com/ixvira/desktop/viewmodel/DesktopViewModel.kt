package com.ixvira.desktop.viewmodel

import com.google.gson.Gson
import com.ixvira.desktop.arp.ArpEventType
import com.ixvira.desktop.arp.ArpLiveKeyEvent
import com.ixvira.desktop.arp.ArpMidiEvent
import com.ixvira.desktop.arp.ArpTriggerMode
import com.ixvira.desktop.arp.PatternPlayer
import com.ixvira.desktop.arp.expandWithDelay
import com.ixvira.desktop.arp.transposeEvents
import com.ixvira.desktop.data.entity.normalizedSongKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.ConcurrentHashMap
import com.ixvira.desktop.DismissTrialExpiredAndLicenseAction
import com.ixvira.desktop.DismissTrialWelcomeAndSettingsAction
import com.ixvira.desktop.audio.DesktopAudioPlaybackEngine
import com.ixvira.desktop.audio.DesktopMetronomeEngine
import com.ixvira.desktop.audio.DesktopMixingAudioEngine
import com.ixvira.desktop.audio.MicroDelayEngine
import com.ixvira.desktop.data.backup.DesktopBackupManager
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.i18n.Language
import com.ixvira.desktop.licensing.ActivationResult
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.licensing.TrialState
import com.ixvira.desktop.midi.MidiPatchManager
import com.ixvira.desktop.network.client.DesktopClient
import com.ixvira.desktop.network.client.DiscoveredHost
import com.ixvira.desktop.network.protocol.MessageType
import com.ixvira.desktop.network.protocol.ReconnectInfo
import com.ixvira.desktop.network.client.DesktopInternetClient
import com.ixvira.desktop.network.host.DesktopHost
import com.ixvira.desktop.network.host.DesktopInternetHost
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.util.DeviceIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import com.ixvira.desktop.network.client.ConnectionState
import com.ixvira.desktop.network.protocol.SessionState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import kotlin.math.roundToInt

/** Settings the screens change through [DesktopViewModel.updateSettings]. */
data class AppSettings(
    /** Lyrics text size in sp; kept in DesktopPreferences as a percent of the normal 18 sp. */
    val lyricsFontSize: Int = 18,
)

/**
 * The one view model of the desktop app: it holds the repository's data, the engines, the network
 * session objects, navigation, settings, toasts and the licence state, for the shell and every
 * screen. The pieces in this package (collectors, forwarders, jobs) reach its internal members.
 */
class DesktopViewModel(val repository: DesktopRepository) {

    // ── Held objects ────────────────────────────────────────────────
    val deviceId: String = DeviceIdentity.getDeviceId()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val audioEngine = DesktopAudioPlaybackEngine()
    internal val metronomeEngine = DesktopMetronomeEngine()
    /** The drummer's click-track file, left ear only, for a song that has one. */
    internal val clickTrackEngine = DesktopMixingAudioEngine()
    internal val midiManager = MidiPatchManager()
    internal val backupManager = DesktopBackupManager(repository)

    /** Created when a session starts, and null otherwise. */
    internal var lanHost: DesktopHost? = null
    internal var lanClient: DesktopClient? = null
    internal var internetHost: DesktopInternetHost? = null
    internal var internetClient: DesktopInternetClient? = null

    // ── Data (the repository's flows) ───────────────────────────────
    val allSongs: StateFlow<List<SongEntity>> = repository.allSongs
    val allSetlists: StateFlow<List<SetlistEntity>> = repository.allSetlists
    val allSlots: StateFlow<List<PerformanceSlotEntity>> = repository.allSlots
    val allAudioMappings: StateFlow<List<LocalAudioMappingEntity>> = repository.allAudioMappings
    val allLatencySettings: StateFlow<List<LatencySettingsEntity>> = repository.allLatencySettings
    val allPatches: StateFlow<List<LocalPatchEntity>> = repository.allPatches
    val allLyrics: StateFlow<List<LyricsEntity>> = repository.allLyrics
    val allExtras: StateFlow<List<SongExtrasEntity>> = repository.allExtras
    val allMidiPatches: StateFlow<List<MidiPatchEntity>> = repository.allMidiPatches
    val allArpPatterns: StateFlow<List<ArpPatternEntity>> = repository.allArpPatterns
    val allTimestamps: StateFlow<List<SongTimestampEntity>> = repository.allTimestamps

    // ── Navigation ──────────────────────────────────────────────────
    internal val _currentScreen = MutableStateFlow(Screen.HOME)
    val currentScreen: StateFlow<Screen> = _currentScreen.asStateFlow()
    private val backStack = ArrayDeque<Screen>()

    fun navigateTo(screen: Screen) {
        val from = _currentScreen.value
        // A screen already on the stack is returned to: what stood above it goes.
        val at = backStack.lastIndexOf(screen)
        if (at >= 0) repeat(backStack.size - at) { backStack.removeLast() }
        else if (from != screen) backStack.addLast(from)
        _currentScreen.value = screen
    }

    /** Returns to the screen before; with none left, to Home. */
    fun goBack() {
        _currentScreen.value = backStack.removeLastOrNull() ?: Screen.HOME
    }

    // ── Settings (kept in DesktopPreferences) ───────────────────────
    private val _fontScale = MutableStateFlow(DesktopPreferences.fontScale / 100f)
    val fontScale: StateFlow<Float> = _fontScale.asStateFlow()
    fun setFontScale(scale: Float) {
        DesktopPreferences.fontScale = (scale * 100).roundToInt()
        _fontScale.value = scale
    }

    private val _darkMode = MutableStateFlow(DesktopPreferences.darkMode)
    val darkMode: StateFlow<Boolean> = _darkMode.asStateFlow()
    fun setDarkMode(dark: Boolean) {
        DesktopPreferences.darkMode = dark
        _darkMode.value = dark
    }

    /** Null while the stored language is read, false when none was ever chosen. */
    private val _languageInitialized = MutableStateFlow<Boolean?>(null)
    val languageInitialized: StateFlow<Boolean?> = _languageInitialized.asStateFlow()

    fun languagePicked(language: Language) {
        AppStrings.setLanguage(language)
        DesktopPreferences.setLanguageCode(language.code)
        DesktopPreferences.isLanguageInitialized = true
        _languageInitialized.value = true
    }

    private val _alwaysOnTop = MutableStateFlow(DesktopPreferences.alwaysOnTop)
    val alwaysOnTop: StateFlow<Boolean> = _alwaysOnTop.asStateFlow()
    fun setAlwaysOnTop(onTop: Boolean) {
        DesktopPreferences.alwaysOnTop = onTop
        _alwaysOnTop.value = onTop
    }
    fun toggleAlwaysOnTop() = setAlwaysOnTop(!_alwaysOnTop.value)

    /** Null means no preference: the window detects a touchscreen. */
    private val _touchMode = MutableStateFlow(DesktopPreferences.touchMode)
    val touchMode: StateFlow<Boolean?> = _touchMode.asStateFlow()
    fun setTouchMode(touch: Boolean?) {
        DesktopPreferences.touchMode = touch
        _touchMode.value = touch
    }

    internal val _guideShown = MutableStateFlow(readGuides())
    val guideShown: StateFlow<Map<String, Boolean>> = _guideShown.asStateFlow()

    fun markGuideSeen(screen: Screen) {
        DesktopPreferences.setGuideShown(screen.name, true)
        _guideShown.value = readGuides()
    }

    /** Re-reads the guide flags, e.g. after DesktopPreferences.resetAllGuides. */
    internal fun readGuides(): Map<String, Boolean> =
        Screen.entries.associate { guideKey(it) to DesktopPreferences.isGuideShown(it.name) }

    private val _settings = MutableStateFlow(
        AppSettings(lyricsFontSize = (DesktopPreferences.lyricsFontScale * 18 / 100f).roundToInt())
    )
    val settings: StateFlow<AppSettings> = _settings.asStateFlow()

    fun updateSettings(transform: (AppSettings) -> AppSettings) {
        val s = _settings.updateAndGet(transform)
        DesktopPreferences.lyricsFontScale = (s.lyricsFontSize * 100 / 18f).roundToInt()
    }

    // ── Toasts ──────────────────────────────────────────────────────
    internal val _toastMessage = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val toastMessage: SharedFlow<String> = _toastMessage.asSharedFlow()

    // ── Licence and trial (LicenseManager's) ───────────────────────
    val licenseStatus: StateFlow<LicenseStatus> = LicenseManager.licenseStatus
    val trialDaysRemaining: StateFlow<Int> = LicenseManager.trialDaysRemaining
    val showTrialWelcome: StateFlow<Boolean> = LicenseManager.showTrialWelcome
    val showTrialExpired: StateFlow<Boolean> = LicenseManager.showTrialExpired
    val trialState: TrialState? get() = LicenseManager.getTrialState()

    fun dismissTrialWelcome() = LicenseManager.dismissTrialWelcome()
    fun dismissTrialExpired() = LicenseManager.dismissTrialExpired()
    fun confirmTrialWelcome() = DismissTrialWelcomeAndSettingsAction(this)()
    fun confirmTrialExpired() = DismissTrialExpiredAndLicenseAction(this)()

    /** Activates [key] in the background; [onResult] gets LicenseManager's answer. */
    fun activateLicense(key: String, onResult: (ActivationResult) -> Unit) {
        scope.launch(block = LicenseActivation(key, onResult))
    }

    /** There is no purchase here: a bought key is entered on the licence activation screen. */
    fun upgradeToPro() = navigateTo(Screen.LICENSE_ACTIVATION)

    /** Raises the list of Pro features (ProUpgradeDialog without a feature). */
    private val _showProFeatures = MutableStateFlow(false)
    val showProFeatures: StateFlow<Boolean> = _showProFeatures.asStateFlow()
    fun openProFeatures() { _showProFeatures.value = true }
    fun dismissProFeatures() { _showProFeatures.value = false }

    /** Main's Pro-editor password prompt. */
    internal val _showProEditorDialog = MutableStateFlow(false)
    val showProEditorDialog: StateFlow<Boolean> = _showProEditorDialog.asStateFlow()
    internal val _proEditorPassword = MutableStateFlow("")
    val proEditorPassword: StateFlow<String> = _proEditorPassword.asStateFlow()

    // ── Songs ───────────────────────────────────────────────────────
    /** Progress of bulkAssignSamples, for the Settings screen's indicator. */
    data class BulkImportProgress(val processed: Int = 0, val total: Int = 0, val isActive: Boolean = false)
    internal val _bulkImportProgress = MutableStateFlow(BulkImportProgress())
    val bulkImportProgress: StateFlow<BulkImportProgress> = _bulkImportProgress.asStateFlow()

    /** Sends the library to the connected clients when hosting (SYNC_SONGS, the network issue); else nothing. */
    fun syncSongsToClients() = hostBroadcast(MessageType.SYNC_SONGS, mapOf("songs" to netGson.toJson(allSongs.value)))

    // ── Setlists and slots ──────────────────────────────────────────

    // ── Performance and playback ────────────────────────────────────

    // ── Settings screen ─────────────────────────────────────────────
    /** Output channels and click volume of the metronome and the samples. */
    val microDelayEngine: MicroDelayEngine? = MicroDelayEngine(metronomeEngine, audioEngine)

    /** Metronome beats before a sample starts; 0 is off. */
    private val _sampleCountIn = MutableStateFlow(DesktopPreferences.countInBeats)
    val sampleCountIn: StateFlow<Int> = _sampleCountIn.asStateFlow()
    fun setSampleCountIn(beats: Int) {
        DesktopPreferences.countInBeats = beats
        _sampleCountIn.value = beats
    }

    // ── MIDI and arpeggiator ────────────────────────────────────────
    /** The song MIDI control shows, and the patch slot whose arp patterns it edits and the keys play. */
    internal val _midiControlSong = MutableStateFlow<SongEntity?>(null)
    val midiControlSong: StateFlow<SongEntity?> = _midiControlSong.asStateFlow()
    internal val _arpPatchSlot = MutableStateFlow(1)
    val arpPatchSlot: StateFlow<Int> = _arpPatchSlot.asStateFlow()

    fun openMidiControlForSong(song: SongEntity) {
        _midiControlSong.value = song
        navigateTo(Screen.MIDI_CONTROL)
    }

    fun selectArpPatchSlot(slot: Int) {
        _arpPatchSlot.value = slot
    }

    val arpPatterns: StateFlow<List<ArpPatternEntity>> =
        combine(allArpPatterns, _midiControlSong, _arpPatchSlot) { _, _, _ -> currentArpPatterns() }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    private val _arpRecordingState = MutableStateFlow(ArpRecordingState.IDLE)
    val arpRecordingState: StateFlow<ArpRecordingState> = _arpRecordingState.asStateFlow()
    private val _arpRecordingDurationMs = MutableStateFlow(0L)
    val arpRecordingDurationMs: StateFlow<Long> = _arpRecordingDurationMs.asStateFlow()
    private val _arpLiveNotes = MutableStateFlow<List<ArpLiveKeyEvent>>(emptyList())
    val arpLiveNotes: StateFlow<List<ArpLiveKeyEvent>> = _arpLiveNotes.asStateFlow()
    private val _arpLastRecordingEvents = MutableStateFlow<List<ArpMidiEvent>>(emptyList())
    val arpLastRecordingEvents: StateFlow<List<ArpMidiEvent>> = _arpLastRecordingEvents.asStateFlow()
    private val _arpLastRecordingDurationMs = MutableStateFlow(0L)
    val arpLastRecordingDurationMs: StateFlow<Long> = _arpLastRecordingDurationMs.asStateFlow()
    private val _arpUiEvents = MutableSharedFlow<ArpUiEvent>(extraBufferCapacity = 8)
    val arpUiEvents: SharedFlow<ArpUiEvent> = _arpUiEvents.asSharedFlow()
    private var arpRecordStartNanos = 0L
    private var arpRecordTicker: Job? = null

    fun startArpRecording() {
        _arpLiveNotes.value = emptyList()
        _arpLastRecordingEvents.value = emptyList()
        _arpRecordingDurationMs.value = 0L
        arpRecordStartNanos = System.nanoTime()
        midiManager.setArpNoteListener { type, pitch, velocity, nanos ->
            _arpLiveNotes.update { it + ArpLiveKeyEvent(ArpEventType.valueOf(type), pitch, velocity, nanos) }
        }
        midiManager.startArpRecording()
        _arpRecordingState.value = ArpRecordingState.RECORDING
        arpRecordTicker = scope.launch {
            while (true) {
                _arpRecordingDurationMs.value = (System.nanoTime() - arpRecordStartNanos) / 1_000_000L
                delay(50)
            }
        }
    }

    /** The live notes become deltas; the first one is the time from the start to the first note. */
    fun stopArpRecording() {
        midiManager.stopArpRecording()
        midiManager.setArpNoteListener(null)
        arpRecordTicker?.cancel()
        var previousNanos = arpRecordStartNanos
        val events = _arpLiveNotes.value.map { e ->
            val us = (e.timestampNanos - previousNanos).coerceAtLeast(0L) / 1000L
            previousNanos = e.timestampNanos
            ArpMidiEvent(e.type, e.note, e.velocity, us / 1000L, us)
        }
        _arpLastRecordingEvents.value = events
        _arpLastRecordingDurationMs.value = events.sumOf { it.deltaTimeMs }
        _arpRecordingState.value = if (events.isEmpty()) ArpRecordingState.IDLE else ArpRecordingState.REVIEW
    }

    fun discardArpRecording() {
        _arpLastRecordingEvents.value = emptyList()
        _arpLastRecordingDurationMs.value = 0L
        _arpRecordingState.value = ArpRecordingState.IDLE
    }

    /** Saves the last take for the song and slot; trimStart zeroes the wait before the first note. */
    fun saveArpPattern(name: String, trimStart: Boolean) {
        val song = _midiControlSong.value ?: return
        val slot = _arpPatchSlot.value
        val events = _arpLastRecordingEvents.value
        if (events.isEmpty()) return
        scope.launch {
            val key = normalizedSongKey(song.title, song.artist)
            val count = repository.getArpPatternsForSongPatch(key, slot).size
            // Four patterns per song and slot, as the record section shows.
            if (count >= 4) {
                _arpUiEvents.emit(ArpUiEvent.MaxPatternsReached)
                return@launch
            }
            val kept = if (trimStart) listOf(events.first().copy(deltaTimeMs = 0L, deltaTimeUs = 0L)) + events.drop(1) else events
            val patternName = name.trim().ifBlank { "Pattern ${count + 1}" }
            try {
                repository.insertArpPattern(
                    ArpPatternEntity(
                        normalizedSongKey = key, patchSlot = slot, assignedNote = -1, name = patternName,
                        eventsJson = netGson.toJson(kept, ArpEventListType().type),
                    )
                )
                discardArpRecording()
                _arpUiEvents.emit(ArpUiEvent.Saved(patternName))
            } catch (e: Exception) {
                _arpUiEvents.emit(ArpUiEvent.SaveFailed(e.message ?: e.toString()))
            }
        }
    }

    /** One player per pattern, so a stopped pattern keeps the index it can resume from. */
    internal val arpPlayers = ConcurrentHashMap<String, PatternPlayer>()
    internal val arpWrites = Mutex()
    private val _liveActivePatternIds = MutableStateFlow<Set<String>>(emptySet())
    val liveActivePatternIds: StateFlow<Set<String>> = _liveActivePatternIds.asStateFlow()

    init {
        midiManager.setLiveNoteListener(::onArpTriggerNote)
    }

    /** A note from the MIDI input plays, stops or resumes the enabled patterns on that key. */
    private fun onArpTriggerNote(type: String, pitch: Int, velocity: Int, timestampNanos: Long) {
        for (p in currentArpPatterns()) {
            if (!p.enabled || p.assignedNote != pitch) continue
            val mode = ArpTriggerMode.entries.firstOrNull { it.name == p.triggerMode.uppercase() } ?: ArpTriggerMode.PLAY_ONCE
            val player = arpPlayers.getOrPut(p.id) {
                PatternPlayer(midiManager) { _liveActivePatternIds.update { ids -> ids - p.id } }
            }
            if (type == "NOTE_OFF") {
                if (mode == ArpTriggerMode.HOLD) player.stop()
                continue
            }
            var startIndex = 0
            if (mode != ArpTriggerMode.HOLD && p.cancelOnRepress) {
                if (player.isPlaying) {
                    player.stop()
                    continue
                }
                if (p.resumeOnRepress && !player.completedNaturally) startIndex = player.pausedAtIndex
            }
            player.stopAndJoin()
            val parsed: List<ArpMidiEvent> = netGson.fromJson(p.eventsJson, ArpEventListType().type) ?: emptyList()
            var events = transposeEvents(parsed, p.transposeSemitones)
            if (mode == ArpTriggerMode.PLAY_ONCE) events = expandWithDelay(events, p.delayRepeats, p.delayMs, p.delayFalloff)
            _liveActivePatternIds.update { it + p.id }
            player.start(events, mode, p.holdLoop, if (startIndex < events.size) startIndex else 0)
        }
    }

    // ── Network session ─────────────────────────────────────────────
    /** One Gson for the session messages and the arp patterns' event lists. */
    internal val netGson = Gson()
    /** The collectors of the running session, cancelled by [disconnect]. */
    internal val networkJobs = mutableListOf<Job>()
    /** Set while a host's command is carried out here, so the entry points act locally. */
    internal val hostCommand = ThreadLocal.withInitial { false }
    internal val _discoveredHosts = MutableStateFlow<List<DiscoveredHost>>(emptyList())
    val discoveredHosts: StateFlow<List<DiscoveredHost>> = _discoveredHosts.asStateFlow()
    internal val _isInternetMode = MutableStateFlow(false)
    val isInternetMode: StateFlow<Boolean> = _isInternetMode.asStateFlow()
    internal val _reconnectInfo = MutableStateFlow<ReconnectInfo?>(null)
    val reconnectInfo: StateFlow<ReconnectInfo?> = _reconnectInfo.asStateFlow()
    internal val _internetRoomId = MutableStateFlow<String?>(null)
    val internetRoomId: StateFlow<String?> = _internetRoomId.asStateFlow()
    internal val _connectedClientsCount = MutableStateFlow(0)
    val connectedClientsCount: StateFlow<Int> = _connectedClientsCount.asStateFlow()
    internal val _connectedClientNames = MutableStateFlow<List<String>>(emptyList())
    val connectedClientNames: StateFlow<List<String>> = _connectedClientNames.asStateFlow()
    internal val _hostDisconnectedDialog = MutableStateFlow(false)
    val hostDisconnectedDialog: StateFlow<Boolean> = _hostDisconnectedDialog.asStateFlow()
    internal val _wrongPasswordDialog = MutableStateFlow(false)
    val wrongPasswordDialog: StateFlow<Boolean> = _wrongPasswordDialog.asStateFlow()
    internal val _pendingEditRequest = MutableStateFlow<PendingEditRequest?>(null)
    val pendingEditRequest: StateFlow<PendingEditRequest?> = _pendingEditRequest.asStateFlow()
    /** What a joining client is granted; kept as the bitmask "hostDefaultPerms" ([encodePermBitmask]). */
    internal val _hostDefaultPerms = MutableStateFlow<List<String>>(emptyList())
    val hostDefaultPerms: StateFlow<List<String>> = _hostDefaultPerms.asStateFlow()

    init {
        scope.launch {
            repository.getLatencySettings("hostDefaultPerms")?.let { _hostDefaultPerms.value = decodePermBitmask(it.offsetMs) }
        }
    }

    /** The continuous-play owner keeps a short, fast retry budget; other clients the long one. */
    internal fun updateClientRetryCount(isOwner: Boolean) {
        lanClient?.maxRetries = if (isOwner) 5 else 20
        internetClient?.maxRetries = if (isOwner) 5 else 20
    }

    /** A client that gave up reconnecting is told so, as when the host ends the session. */
    internal fun handleRetriesExhausted() {
        if (_networkRole.value == NetworkRole.CLIENT) _hostDisconnectedDialog.value = true
    }

    fun goHomeAfterHostDisconnect() {
        _hostDisconnectedDialog.value = false
        disconnect()
        navigateTo(Screen.HOME)
    }

    /** Stays on this screen with the synced library, offline. */
    fun stayAfterHostDisconnect() {
        _hostDisconnectedDialog.value = false
        disconnect()
    }

    fun dismissWrongPasswordDialog() { _wrongPasswordDialog.value = false }

    /** Ends the session in any role: the collectors stop and the session objects are released. */
    fun disconnect() {
        networkJobs.forEach { it.cancel() }
        networkJobs.clear()
        val h = lanHost; val ih = internetHost; val ic = internetClient
        lanClient?.destroy()
        lanHost = null; lanClient = null; internetHost = null; internetClient = null
        if (h != null || ih != null || ic != null) runBlocking { h?.destroy(); ih?.destroy(); ic?.destroy() }
        _networkRole.value = NetworkRole.NONE
        _connectionState.value = ConnectionState.DISCONNECTED
        _discoveredHosts.value = emptyList()
        _reconnectInfo.value = null
        _internetRoomId.value = null
        _connectedClientsCount.value = 0
        _connectedClientNames.value = emptyList()
    }

    init {
        scope.launch {
            val language = DesktopPreferences.getLanguageCode()?.let { code ->
                Language.entries.firstOrNull { it.code == code }
            }
            if (language != null) AppStrings.setLanguage(language)
            _languageInitialized.value = language != null
        }
    }

    /** Stops the engines, the session objects and every coroutine of this view model. */
    fun destroy() {
        metronomeEngine.destroy()
        clickTrackEngine.destroy()
        audioEngine.destroy()
        midiManager.destroy()
        disconnect()
        scope.cancel()
    }

    // ── Performance ──
    internal val _sessionState = MutableStateFlow(SessionState())
    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()
    /** The active set's songs in lineup order ([SessionState.performanceLineup]). */
    internal val _activeSetlistSongs = MutableStateFlow<List<SongEntity>>(emptyList())
    val activeSetlistSongs: StateFlow<List<SongEntity>> = _activeSetlistSongs.asStateFlow()
    internal val _selectedSongIndex = MutableStateFlow<Int?>(null)
    val selectedSongIndex: StateFlow<Int?> = _selectedSongIndex.asStateFlow()
    /** True once the lineup differs from the slot's setlist (moved or swapped songs). */
    internal val _lineupModified = MutableStateFlow(false)
    val lineupModified: StateFlow<Boolean> = _lineupModified.asStateFlow()

    internal val _audioProgress = MutableStateFlow(0f)
    val audioProgress: StateFlow<Float> = _audioProgress.asStateFlow()
    internal val _audioPositionMs = MutableStateFlow(0L)
    val audioPositionMs: StateFlow<Long> = _audioPositionMs.asStateFlow()
    internal val _audioDurationMs = MutableStateFlow(0L)
    val audioDurationMs: StateFlow<Long> = _audioDurationMs.asStateFlow()
    internal var progressPollingJob: Job? = null
    internal var _skipNextAutoAdvance = false

    /** The whole set's speed; each song's own speed is multiplied by it ([effectiveSpeed]). */
    internal val _playbackSpeed = MutableStateFlow(1f)
    val playbackSpeed: StateFlow<Float> = _playbackSpeed.asStateFlow()
    internal var currentSongSpeed = 1f
    internal val _currentSongSpeedState = MutableStateFlow(1f)
    val songSpeed: StateFlow<Float> = _currentSongSpeedState.asStateFlow()

    /** Song id and MIDI patch slot last chosen on a song card. */
    internal val _activePatchSlot = MutableStateFlow<Pair<String?, Int>>(null to 0)
    val activePatchSlot: StateFlow<Pair<String?, Int>> = _activePatchSlot.asStateFlow()

    /** Hooks for the network session: this device's role and the client's connection. */
    internal val _networkRole = MutableStateFlow(NetworkRole.NONE)
    val networkRole: StateFlow<NetworkRole> = _networkRole.asStateFlow()
    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    data class DetachedLyricsData(val song: SongEntity, val lyrics: String, val id: Long = 0L)
    internal val _detachedLyricsWindows = MutableStateFlow<List<DetachedLyricsData>>(emptyList())
    val detachedLyricsWindows: StateFlow<List<DetachedLyricsData>> = _detachedLyricsWindows.asStateFlow()
    internal var nextDetachedId = 1L
    /** The newest detached window, which follows the active song: the single-window form of [detachedLyricsWindows]. */
    internal val _detachedLyrics = LatestDetachedLyrics()
    internal inner class LatestDetachedLyrics {
        var value: DetachedLyricsData?
            get() = _detachedLyricsWindows.value.lastOrNull()
            set(v) = _detachedLyricsWindows.update { l ->
                if (v == null) l.dropLast(1) else l.dropLast(1) + v.copy(id = l.lastOrNull()?.id ?: nextDetachedId++)
            }
    }

    init {
        val wasPlaying = Ref.BooleanRef()
        scope.launch { audioEngine.isPlaying.collect(PlayingStateCollector(this@DesktopViewModel, wasPlaying)) }
        scope.launch { _sessionState.collect(DetachedLyricsCollector(this@DesktopViewModel)) }
        scope.launch {
            combine(_sessionState, _activeSetlistSongs, GaplessQueueSnapshot(this@DesktopViewModel))
                .distinctUntilChanged().collect(GaplessQueueRefresher(this@DesktopViewModel))
        }
        audioEngine.onAutoTransition = { tag -> scope.launch(block = GaplessTransitionCoroutine(this, tag)) }
    }
}

/** Keys of [DesktopViewModel.guideShown], e.g. "guideSongs", "guideTrimmer". */
internal fun guideKey(screen: Screen): String =
    if (screen == Screen.SAMPLE_TRIMMER) "guideTrimmer"
    else "guide" + screen.name.split('_').joinToString("") { it.lowercase().replaceFirstChar(Char::uppercase) }
