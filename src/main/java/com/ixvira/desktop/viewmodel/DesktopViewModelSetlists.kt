package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.ui.screens.LineupNewSong
import com.ixvira.desktop.util.ImportAliasStore
import com.ixvira.desktop.util.SongIdListHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Setlists and performance slots: the setlists screen's jobs. The lists themselves are
// allSetlists and allSlots.

/**
 * Creates a setlist of [songIds] in that order. The free tier stops at five setlists: past that
 * nothing is created, the Pro features are raised and null comes back.
 */
fun DesktopViewModel.createSetlist(name: String, songIds: List<String>): Job? {
    if (!LicenseManager.canCreateSetlist(allSetlists.value.size)) {
        openProFeatures()
        return null
    }
    val setlist = SetlistEntity(name = name.trim(), orderedSongIds = SongIdListHelper.fromList(songIds))
    return scope.launch { repository.insertSetlist(setlist) }
}

/** Stores [setlist] with a new name and song order. */
fun DesktopViewModel.updateSetlist(setlist: SetlistEntity, name: String, songIds: List<String>): Job =
    scope.launch {
        repository.updateSetlist(setlist.copy(name = name.trim(), orderedSongIds = SongIdListHelper.fromList(songIds)))
    }

fun DesktopViewModel.deleteSetlist(setlist: SetlistEntity): Job =
    scope.launch { repository.deleteSetlist(setlist) }

/** Puts [setlistId] on performance slot [slot] (1–5); null empties the slot. */
fun DesktopViewModel.assignSlot(slot: Int, setlistId: String?): Job =
    scope.launch { repository.insertSlot(PerformanceSlotEntity(slot, setlistId)) }

/**
 * Commits a reviewed lineup import: creates [newSongs], then one setlist per set in its order,
 * remembers [aliases] (lineup text → song key) for the next import and toasts the count. The free
 * tier's limit holds as in [createSetlist]: the sets past it are left out and the Pro features raised.
 */
fun DesktopViewModel.importLineup(
    newSongs: List<LineupNewSong>,
    sets: List<Pair<String, List<String>>>,
    aliases: Map<String, String>,
): Job = scope.launch {
    newSongs.forEach { repository.insertSong(SongEntity(id = it.id, title = it.title)) }
    val had = allSetlists.value.size
    val allowed = sets.indices.takeWhile { LicenseManager.canCreateSetlist(had + it) }.size
    sets.take(allowed).forEach { (name, ids) ->
        repository.insertSetlist(SetlistEntity(name = name, orderedSongIds = SongIdListHelper.fromList(ids)))
    }
    if (allowed < sets.size) openProFeatures()
    ImportAliasStore.merge(aliases)
    _toastMessage.emit(AppStrings.get("import_text_created").format(allowed))
}
