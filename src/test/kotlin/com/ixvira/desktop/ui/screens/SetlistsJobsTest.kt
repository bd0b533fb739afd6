/*
 * Runs the jobs the setlists screen triggers: creating, reordering, renaming and deleting
 * setlists, putting them on slots, the free-tier cap of five, and importing a pasted lineup. Each
 * test starts with cleared settings, no import-alias file and an emptied database holding the same
 * four songs, and DesktopApp is shut down after it. Lineup text goes through StartReadingAction
 * and LineupImportConfirmAction, the actions the import dialog uses, so matching, confirmed
 * choices and the aliases saved from them are all covered.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.mutableStateOf
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.util.ImportAliasStore
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.desktop.viewmodel.assignSlot
import com.ixvira.desktop.viewmodel.createSetlist
import com.ixvira.desktop.viewmodel.deleteSetlist
import com.ixvira.desktop.viewmodel.importLineup
import com.ixvira.desktop.viewmodel.updateSetlist
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.prefs.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The setlists screen's jobs, through the view model as the screen calls it. */
class SetlistsJobsTest {
    /**
     * A getter, so that after a shutdown and init the test uses whichever view model DesktopApp
     * then holds.
     */
    private val vm get() = DesktopApp.viewModel
    /**
     * Four songs with fresh ids; the tests destructure them in this order.
     */
    private val songs = listOf("Apologize", "Circles", "Hallelujah", "Fly Me to the Moon").map { SongEntity(title = it) }

    @BeforeTest
    fun start() = runBlocking {
        Preferences.userRoot().node("ixvira/settings").clear()
        // Removing the alias file keeps fixes remembered by earlier runs from changing how a
        // lineup matches.
        ImportAliasStore.file().delete()
        DesktopApp.init()
        vm.repository.clearAllData()
        songs.forEach { vm.repository.insertSong(it) }
    }

    @AfterTest
    fun stop() = DesktopApp.shutdown()

    /**
     * single fails the test if no setlist, or more than one, has that name.
     */
    private fun setlist(name: String) = vm.allSetlists.value.single { it.name == name }
    private fun ids(s: SetlistEntity) = SongIdListHelper.toList(s.orderedSongIds)

    @Test
    fun `a setlist is created in the chosen order, reordered, renamed and deleted`() = runBlocking {
        val (a, b, c) = songs
        // createSetlist returns null when it refuses, so the !! asserts it was allowed. The ids
        // keep the order given: c, a, b.
        vm.createSetlist("Friday", listOf(c.id, a.id, b.id))!!.join()
        assertEquals(listOf(c.id, a.id, b.id), ids(setlist("Friday")))
        vm.updateSetlist(setlist("Friday"), "Saturday", listOf(a.id, b.id, c.id)).join()
        assertEquals(listOf(a.id, b.id, c.id), ids(setlist("Saturday")))
        vm.deleteSetlist(setlist("Saturday")).join()
        assertTrue(vm.allSetlists.value.isEmpty())
    }

    @Test
    fun `the free tier stops at five setlists while the trial allows a sixth`() = runBlocking {
        // A fresh start is a trial, so five setlists and then a sixth are all accepted.
        repeat(5) { vm.createSetlist("Set $it", emptyList())!!.join() }
        vm.createSetlist("Trial sixth", emptyList())!!.join()
        assertEquals(6, vm.allSetlists.value.size)

        // Restarting with a trial start 31 days back makes the status FREE. Deleting the sixth
        // leaves five, and a new one is then refused with null.
        DesktopApp.shutdown()
        DesktopPreferences.setTrialStartDate(Instant.now().minus(31, ChronoUnit.DAYS))
        DesktopApp.init()
        vm.deleteSetlist(setlist("Trial sixth")).join()
        assertNull(vm.createSetlist("Free sixth", emptyList()))
        assertEquals(5, vm.allSetlists.value.size)
        // After the refusal, showProFeatures is true.
        assertTrue(vm.showProFeatures.value)
    }

    @Test
    fun `a lineup import on the free tier creates no setlist past the fifth`() = runBlocking {
        // Here the date is moved after init, so LicenseManager.initialize is called again before
        // the import runs.
        DesktopPreferences.setTrialStartDate(Instant.now().minus(31, ChronoUnit.DAYS))
        LicenseManager.initialize()
        repeat(4) { vm.createSetlist("Set $it", emptyList())!!.join() }
        // Four existing setlists plus two imported sets would make six. Only the first imported
        // set fits under the cap.
        vm.importLineup(emptyList(), listOf("Fifth" to emptyList(), "Sixth" to emptyList()), emptyMap()).join()
        // Sorted by name, Fifth comes before Set 0 to Set 3, and Sixth is absent.
        assertEquals(listOf("Fifth") + List(4) { "Set $it" }, vm.allSetlists.value.map { it.name }.sorted())
        assertTrue(vm.showProFeatures.value)
    }

    @Test
    fun `setlists go on slots 1 and 2 and one is cleared`() = runBlocking {
        vm.createSetlist("One", emptyList())!!.join()
        vm.createSetlist("Two", emptyList())!!.join()
        vm.assignSlot(1, setlist("One").id).join()
        vm.assignSlot(2, setlist("Two").id).join()
        // A null setlist id clears slot 1, while slot 2 keeps its setlist.
        vm.assignSlot(1, null).join()
        val slots = vm.allSlots.value.associate { it.slotNumber to it.assignedSetlistId }
        assertNull(slots[1])
        assertEquals(setlist("Two").id, slots[2])
    }

    /** Reads [text] as the dialog's Read button does. */
    private suspend fun read(text: String): List<ImportSet> {
        // sets stays null until the action stores its result, and the wait below polls for exactly
        // that.
        val sets = mutableStateOf<List<ImportSet>?>(null)
        val reading = mutableStateOf(false)
        // The action is built and invoked at once. Its result arrives asynchronously on the given
        // scope, hence the poll.
        StartReadingAction(
            CoroutineScope(Dispatchers.Default), reading, mutableStateOf(text),
            vm.allSongs.value, mutableStateOf(false), sets
        )()
        // The action clears reading just before it stores the sets.
        withTimeout(5_000) { while (sets.value == null) delay(10) }
        return sets.value!!
    }

    @Test
    fun `a pasted lineup imports as setlists with a new song, and its fixes are remembered`() = runBlocking {
        val (apologize, circles, hallelujah, fly) = songs
        // A stored alias, both sides in lower case, maps the short title to the full one before
        // the lineup is read.
        ImportAliasStore.save(mapOf("fly me" to "fly me to the moon"))
        // Two headed sets: Halelujah is misspelt, and Brand New Tune is not in the library.
        val lineup = "1ST SET\n1. Apologize\n2. Halelujah\n\n2ND SET\n1. Fly me\n2. Brand New Tune\n3. Circles"
        val sets = read(lineup)
        // Rows are keyed by their text; every row text here is different.
        val rows = sets.flatMap { it.rows }.associateBy { it.text }
        assertEquals(Choice.Song(hallelujah.id, How.TYPO), rows.getValue("Halelujah").choice)
        assertEquals(Choice.Song(fly.id, How.REMEMBERED), rows.getValue("Fly me").choice)
        assertEquals(Choice.Unresolved, rows.getValue("Brand New Tune").choice)
        // The unresolved row is turned into a new song, as a user would choose in the dialog.
        rows.getValue("Brand New Tune").choice = Choice.NewSong("Brand New Tune")

        // UNDISPATCHED subscribes to toastMessage before the import can emit, so the message is
        // not missed.
        val toast = async(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.first() }
        // The lambda passes its three arguments straight to importLineup.
        LineupImportConfirmAction(sets, { n, s, a -> vm.importLineup(n, s, a) }, vm.allSongs.value.associateBy { it.id })()
        assertEquals("Created 2 setlists", withTimeout(5_000) { toast.await() })
        // The new song now exists in the library, with the row's text as its title.
        val newSong = vm.allSongs.value.single { it.title == "Brand New Tune" }
        assertEquals(listOf(apologize.id, hallelujah.id), ids(setlist("1ST SET")))
        assertEquals(listOf(fly.id, newSong.id, circles.id), ids(setlist("2ND SET")))

        // The typo fix confirmed above was saved, so the same misspelling now comes back as
        // REMEMBERED instead of TYPO.
        val again = read("1. Halelujah").single().rows.single()
        assertEquals(Choice.Song(hallelujah.id, How.REMEMBERED), again.choice)
    }
}
