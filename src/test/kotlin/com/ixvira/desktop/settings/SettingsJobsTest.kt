/*
 * Tests the Settings screen's work through the app-wide view model and repository, without any UI.
 * Each test clears the settings preferences node, initialises the app and empties the database.
 * The app is shut down afterwards and the language is set back to English. Persistence is checked
 * by restarting the app, which builds a new view model that must read back what the old one
 * stored. Asynchronous jobs are joined before their effects are read, and toast text is caught by
 * collectors started before the job runs.
 */
package com.ixvira.desktop.settings

import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.i18n.Language
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.util.ManualGenerator
import com.ixvira.desktop.viewmodel.GLOBAL_LATENCY_ID
import com.ixvira.desktop.viewmodel.LOCAL_LATENCY_ID
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.assignSlot
import com.ixvira.desktop.viewmodel.clearAllData
import com.ixvira.desktop.viewmodel.exportBackup
import com.ixvira.desktop.viewmodel.guideKey
import com.ixvira.desktop.viewmodel.importBackup
import com.ixvira.desktop.viewmodel.resetTutorials
import com.ixvira.desktop.viewmodel.setLatencyOffset
import com.ixvira.desktop.viewmodel.startMetronomePreview
import com.ixvira.desktop.viewmodel.stopMetronomePreview
import com.ixvira.desktop.viewmodel.totalLatencyMs
import com.lowagie.text.pdf.PdfReader
import java.io.File
import java.net.URI
import java.util.prefs.Preferences
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The Settings screen's jobs, called on the view model as the screen calls them. */
class SettingsJobsTest {
    /**
     * These are getters, not stored values, because restart builds a new view model and
     * repository; a stored reference would keep pointing at the old ones.
     */
    private val vm get() = DesktopApp.viewModel
    private val repo get() = DesktopApp.repository

    @BeforeTest
    fun start() = runBlocking {
        // Clearing the node before init means no setting written by an earlier test, or an earlier
        // run, reaches this one.
        Preferences.userRoot().node("ixvira/settings").clear()
        DesktopApp.init()
        repo.clearAllData()
    }

    @AfterTest
    fun stop() {
        DesktopApp.shutdown()
        // One test picks Japanese, and the language is not reset by the shutdown above, so it is
        // set back here.
        AppStrings.setLanguage(Language.EN)
    }

    /**
     * Shutting down and initialising again makes a new view model, which has to load its values
     * from the preferences.
     */
    private fun restart() {
        DesktopApp.shutdown()
        DesktopApp.init()
    }

    @Test
    fun `display settings change their flows and survive a new view model`() {
        vm.setDarkMode(false)
        vm.setFontScale(1.3f)
        vm.languagePicked(Language.JA)
        vm.setTouchMode(true)
        vm.setAlwaysOnTop(true)
        vm.updateSettings { it.copy(lyricsFontSize = 24) }
        restart()
        assertFalse(vm.darkMode.value)
        assertEquals(1.3f, vm.fontScale.value)
        assertEquals(Language.JA, AppStrings.currentLanguage.value)
        assertEquals(true, vm.touchMode.value)
        assertTrue(vm.alwaysOnTop.value)
        assertEquals(24, vm.settings.value.lyricsFontSize)
        // Touch mode takes null as a real value, separate from false.
        vm.setTouchMode(null)
        assertNull(vm.touchMode.value)
    }

    @Test
    fun `channels and click volume reach the engines and the preferences`() {
        val engine = vm.microDelayEngine!!
        // Channel 1 is stored as LEFT and channel 2 as RIGHT, and setting them on this engine must
        // also reach the metronome and audio engines.
        engine.setChannel(1)
        engine.setAudioVolume(2.5f)
        engine.setSampleChannel(2)
        vm.setSampleCountIn(6)
        assertEquals(1, vm.metronomeEngine.currentChannel)
        assertEquals(2.5f, vm.metronomeEngine.volumeMultiplier)
        assertEquals(2, vm.audioEngine.currentChannel)
        assertEquals(listOf("LEFT", "RIGHT"), listOf(DesktopPreferences.metronomeChannel, DesktopPreferences.sampleChannel))
        vm.startMetronomePreview()
        assertTrue(vm.metronomeEngine.isPlaying.value)
        vm.stopMetronomePreview()
        assertFalse(vm.metronomeEngine.isPlaying.value)

        // A new view model reads them back and applies them to its own engines.
        restart()
        // After restart, the channel numbers read back from the preferences must be 1 and 2 again.
        assertEquals(listOf(1, 2), listOf(vm.microDelayEngine!!.metronomeChannel.value, vm.microDelayEngine!!.sampleChannel.value))
        assertEquals(1, vm.metronomeEngine.currentChannel)
        assertEquals(2.5f, vm.metronomeEngine.volumeMultiplier)
        assertEquals(2, vm.audioEngine.currentChannel)
        assertEquals(6, vm.sampleCountIn.value)
    }

    @Test
    fun `slots take setlists and are cleared`() = runBlocking {
        val set = SetlistEntity(name = "Friday")
        repo.insertSetlist(set)
        // assignSlot returns a Job; joining it makes sure the write has finished before the slots
        // are read.
        vm.assignSlot(1, set.id).join()
        vm.assignSlot(2, set.id).join()
        // A null setlist clears slot 1, while slot 2 keeps the same setlist.
        vm.assignSlot(1, null).join()
        val slots = vm.allSlots.value.associate { it.slotNumber to it.assignedSetlistId }
        assertEquals(null, slots[1])
        assertEquals(set.id, slots[2])
    }

    @Test
    fun `global and local offsets add up, each within 500 ms`() = runBlocking {
        vm.setLatencyOffset(GLOBAL_LATENCY_ID, 40).join()
        vm.setLatencyOffset(LOCAL_LATENCY_ID, -15).join()
        // 40 + (-15) = 25 ms.
        assertEquals(25L, vm.totalLatencyMs)
        vm.setLatencyOffset(LOCAL_LATENCY_ID, 900).join()
        // A local offset of 900 is held to 500, so the total is 40 + 500 = 540 ms.
        assertEquals(540L, vm.totalLatencyMs)
    }

    @Test
    fun `a backup file restores the library into an emptied one`() = runBlocking {
        val song = SongEntity(title = "Shalala", artist = "Band", bpm = 120)
        repo.insertSong(song)
        repo.insertSetlist(SetlistEntity(name = "Set", orderedSongIds = song.id))
        repo.setLyrics(LyricsEntity("shalala|band", "la la"))
        // The file goes under target so each build's output directory keeps it.
        val file = File("target/settings-test.psbackup").absoluteFile
        vm.exportBackup(file.path).join()
        assertTrue(file.readText().contains("Shalala"))

        vm.clearAllData().join()
        assertTrue(vm.allSongs.value.isEmpty())
        // The collector is subscribed before the import starts, so it catches the first toast the
        // import emits.
        val toast = async(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.first() }
        vm.importBackup(file.path).join()
        assertEquals(listOf("Shalala"), vm.allSongs.value.map { it.title })
        assertEquals(listOf("Set"), vm.allSetlists.value.map { it.name })
        assertEquals("la la", vm.allLyrics.value.single().lyrics)
        assertTrue(toast.await().startsWith("Restored 1 songs, 1 setlists"))

        // A file that isn't a backup changes nothing and reports why.
        val bad = File("target/not-a-backup.psbackup").apply { writeText("{}") }
        val error = async(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.first() }
        vm.importBackup(bad.path).join()
        assertEquals("Restore failed: Not a IxviRa backup file", error.await())
        // The library restored above still has its one song after the failed import.
        assertEquals(1, vm.allSongs.value.size)
    }

    @Test
    fun `clearing the database empties the library and says so`() = runBlocking {
        repo.insertSong(SongEntity(title = "One"))
        repo.insertSetlist(SetlistEntity(name = "Set"))
        val toast = async(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.first() }
        vm.clearAllData().join()
        assertTrue(vm.allSongs.value.isEmpty() && vm.allSetlists.value.isEmpty())
        assertEquals("All songs cleared", toast.await())
    }

    @Test
    fun `replaying tutorials shows every screen guide again`() {
        vm.markGuideSeen(Screen.SETTINGS)
        // guideKey maps the screen to the key under which guideShown records it.
        assertEquals(true, vm.guideShown.value[guideKey(Screen.SETTINGS)])
        vm.resetTutorials()
        assertEquals(false, vm.guideShown.value[guideKey(Screen.SETTINGS)])
    }

    @Test
    fun `the user manual is a PDF with pages`() {
        val pdf = ManualGenerator.generateManual()
        // A PDF starts with the four bytes %PDF.
        assertEquals("%PDF", pdf.readBytes().copyOf(4).decodeToString())
        // The reader is closed inside also, after the page count is read and before it is compared
        // with 3.
        assertTrue(PdfReader(pdf.path).run { numberOfPages.also { close() } } > 3)
    }

    @Test
    fun `deactivating against the refusing licence server still clears the local licence`() = runBlocking {
        // The key is written to preferences, and the restart makes LicenseManager load it as the
        // current licence.
        DesktopPreferences.setLicenseKey("PSYNC-TEST-0000-0000")
        restart()
        assertEquals("PSYNC-TEST-0000-0000", LicenseManager.licenseKey.value)
        // finally stops the stub even if the deactivation assertion throws.
        val server = com.ixvira.stubs.startLicenseStub(URI(System.getProperty("ixvira.license.url")).port)
        try {
            // Per the test name, the stub refuses the deactivation, yet the call must still return
            // true.
            assertTrue(LicenseManager.deactivateLicense())
        } finally {
            server.stop(0, 0)
        }
        // The key must be gone from memory and from preferences, and the view model must fall back
        // to FREE.
        assertNull(LicenseManager.licenseKey.value)
        assertNull(DesktopPreferences.getLicenseKey())
        assertEquals(LicenseStatus.FREE, vm.licenseStatus.value)
    }
}
