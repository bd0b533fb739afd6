/*
 * Turns the desktop library into one JSON document and restores it from one. Export wraps a
 * header, a settings object, a data object and a desktopMidiPatches array.
 * DesktopBackupExportAllTransaction fills those containers inside a database transaction, and the
 * alias table is added afterwards. Import checks the header, then turns each section into entity
 * lists through lenient field readers. It writes a snapshot of the current library by calling
 * exportAll, runs ImportAllTransaction with the lists, reloads the repository and finally merges
 * aliases. Because the snapshot is taken before the import transaction, it captures the library as
 * it was before the restore.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import com.ixvira.desktop.util.ImportAliasStore
import com.ixvira.desktop.util.LineupImport
import java.io.File
import java.util.UUID
import org.jetbrains.exposed.sql.transactions.transaction

/**
 * Backup / restore of the desktop library as a `.psbackup` JSON file
 * (songs, setlists, extras, patches, lyrics, ARP patterns, timestamps,
 * audio mappings, settings, alias table and desktop MIDI patches).
 */
class DesktopBackupManager(
    private val repository: DesktopRepository,
    private val gson: Gson = Gson(),
) {

    /**
     * Import only checks format and schemaVersion, and it accepts versions 1 through
     * SCHEMA_VERSION, which is just 1 today. The app id and version fields are written on export
     * but never read back.
     */
    companion object {
        const val FORMAT = "ixvira-backup"
        const val SCHEMA_VERSION = 1
        const val APP_ID = "desktop"
        const val APP_VERSION_CODE = 0
        const val APP_VERSION_NAME = "desktop"
    }

    // ── Summaries ──────────────────────────────────────────────────────────────

    data class ImportResult(
        val songs: Int = 0,
        val setlists: Int = 0,
        val slots: Int = 0,
        val audioMappings: Int = 0,
        val songExtras: Int = 0,
        val localPatches: Int = 0,
        val lyrics: Int = 0,
        val arpPatterns: Int = 0,
        val timestamps: Int = 0,
        val settings: Int = 0,
        val midiPatches: Int = 0,
    )

    // ═══════════════════════════════════════════════════════════════════════
    // Export
    // ═══════════════════════════════════════════════════════════════════════

    suspend fun exportAll(): String {
        /**
         * exportedAt is wall-clock milliseconds at export time and is informational only, since
         * import ignores it.
         */
        val root = JsonObject().apply {
            addProperty("format", FORMAT)
            addProperty("schemaVersion", SCHEMA_VERSION)
            addProperty("app", APP_ID)
            addProperty("appVersionCode", APP_VERSION_CODE)
            addProperty("appVersionName", APP_VERSION_NAME)
            addProperty("exportedAt", System.currentTimeMillis())
        }

        /**
         * These three containers are handed by reference to the export transaction below. They are
         * attached to root only after it returns, so whatever it adds to them reaches the output.
         */
        val settings = JsonObject()
        val data = JsonObject()
        val desktopMidiPatches = JsonArray()

        /**
         * Exposed's transaction runs the statement's block in one database transaction. It blocks
         * the calling thread even though exportAll is a suspend function.
         */
        transaction(statement = DesktopBackupExportAllTransaction(data, this, settings, desktopMidiPatches))

        // Alias table from the local alias store.
        data.add("importAliases", LineupImport.aliasesToJson(ImportAliasStore.load()))

        /**
         * These keys must match what importAll reads. desktopMidiPatches sits at root level,
         * beside data rather than inside it.
         */
        root.add("settings", settings)
        root.add("data", data)
        root.add("desktopMidiPatches", desktopMidiPatches)

        return gson.toJson(root)
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Import
    // ═══════════════════════════════════════════════════════════════════════

    suspend fun importAll(json: String): ImportResult {
        // Any parse failure becomes an IllegalArgumentException with a fixed message, and the
        // original cause is dropped. Valid JSON whose top level isn't an object also fails here,
        // because asJsonObject throws on it.
        val root = try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: Exception) {
            throw IllegalArgumentException("Not a valid backup file")
        }
        // str returns an empty string for a missing format, so files without a header fail this
        // check.
        require(str(root, "format") == FORMAT) { "Not a IxviRa backup file" }
        // A missing or unreadable schemaVersion defaults to -1 and is rejected. A file with
        // schemaVersion 2 is also rejected, with a message naming version 2.
        val ver = int(root, "schemaVersion", -1)
        require(ver in 1..SCHEMA_VERSION) {
            "Unsupported backup version ($ver). Update the app."
        }

        // A settings or data section that is absent or not an object is treated as empty. The
        // import then proceeds with zero rows instead of failing.
        val settingsObj = opt(root, "settings") as? JsonObject ?: JsonObject()
        val data = opt(root, "data") as? JsonObject ?: JsonObject()

        // A missing or invalid section yields an empty list (count 0);
        // rows that aren't JSON objects are skipped.
        val songs = importRows(data, "songs").map { o ->
            SongEntity(
                id = str(o, "id", UUID.randomUUID().toString()),
                title = str(o, "title"),
                artist = str(o, "artist"),
                bpm = int(o, "bpm"),
                detectedBpm = intOrNull(o, "detectedBpm"),
                bpmSource = str(o, "bpmSource", "manual"),
                vocalists = str(o, "vocalists"),
                durationMs = lng(o, "durationMs"),
                durationSource = str(o, "durationSource", "manual"),
                rootKey = str(o, "rootKey"),
                transpose = int(o, "transpose"),
                activeTranspose = bool(o, "activeTranspose"),
                timeSignatureNumerator = int(o, "timeSignatureNumerator", 4),
                timeSignatureDenominator = int(o, "timeSignatureDenominator", 4),
                subdivision = int(o, "subdivision", 1),
                accentPattern = str(o, "accentPattern"),
            )
        }
        // orderedSongIds is stored as the raw string from the file and is not checked against the
        // song ids read above.
        val setlists = importRows(data, "setlists").map { o ->
            SetlistEntity(
                id = str(o, "id", UUID.randomUUID().toString()),
                name = str(o, "name"),
                orderedSongIds = str(o, "orderedSongIds"),
            )
        }
        // A row without slotNumber gets slot 0, and duplicate slot numbers are not filtered here.
        val slots = importRows(data, "performanceSlots").map { o ->
            PerformanceSlotEntity(
                slotNumber = int(o, "slotNumber"),
                assignedSetlistId = strOrNull(o, "assignedSetlistId"),
            )
        }
        // Rows are keyed by songTitle alone. localVolume defaults to full volume (1) when missing.
        val mappings = importRows(data, "audioMappings").map { o ->
            LocalAudioMappingEntity(
                songTitle = str(o, "songTitle"),
                audioUri = strOrNull(o, "audioUri"),
                audioOffsetMs = lng(o, "audioOffsetMs"),
                localVolume = flt(o, "localVolume", 1f),
                midiUri = strOrNull(o, "midiUri"),
            )
        }
        // speed is sanitised as follows: 3.0 becomes 2.0, 0.2 becomes 0.5, and zero, negative
        // values and NaN become 1.0. A missing speed also yields 1.0 through the flt default.
        val extras = importRows(data, "songExtras").map { o ->
            SongExtrasEntity(
                songTitle = str(o, "songTitle"),
                vocalists = str(o, "vocalists"),
                durationMs = lng(o, "durationMs"),
                durationSource = str(o, "durationSource", "manual"),
                rootKey = str(o, "rootKey"),
                transpose = int(o, "transpose"),
                activeTranspose = bool(o, "activeTranspose"),
                timeSignatureNumerator = int(o, "timeSignatureNumerator", 4),
                timeSignatureDenominator = int(o, "timeSignatureDenominator", 4),
                subdivision = int(o, "subdivision", 1),
                accentPattern = str(o, "accentPattern"),
                audioOffsetMs = lng(o, "audioOffsetMs"),
                volume = flt(o, "volume", 1f),
                speed = flt(o, "speed", 1f).let { s ->
                    if (s.isNaN() || s <= 0f) 1f else s.coerceIn(0.5f, 2f)
                },
            )
        }
        val localPatches = importRows(data, "localPatches").map { o ->
            LocalPatchEntity(
                songTitle = str(o, "songTitle"),
                patchNumbers = str(o, "patchNumbers"),
            )
        }
        val lyrics = importRows(data, "lyrics").map { o ->
            LyricsEntity(
                songTitle = str(o, "songTitle"),
                lyrics = str(o, "lyrics"),
            )
        }
        // The JSON field songTitle fills normalizedSongKey. A missing assignedNote ends up as 0.
        // createdAt falls back to the time of import, so rows without it share one timestamp per
        // call only if read in the same millisecond.
        val arpPatterns = importRows(data, "arpPatterns").map { o ->
            ArpPatternEntity(
                id = str(o, "id", UUID.randomUUID().toString()),
                normalizedSongKey = str(o, "songTitle"),
                patchSlot = int(o, "patchSlot", 1),
                assignedNote = intOrNull(o, "assignedNote") ?: 0,
                name = str(o, "name"),
                triggerMode = str(o, "triggerMode", "PLAY_ONCE"),
                holdLoop = bool(o, "holdLoop", true),
                cancelOnRepress = bool(o, "cancelOnRepress", true),
                resumeOnRepress = bool(o, "resumeOnRepress"),
                enabled = bool(o, "enabled", true),
                eventsJson = str(o, "eventsJson", "[]"),
                delayRepeats = int(o, "delayRepeats"),
                delayMs = lng(o, "delayMs", 250L),
                delayFalloff = flt(o, "delayFalloff", 0.7f),
                transposeSemitones = int(o, "transposeSemitones"),
                createdAt = lng(o, "createdAt", System.currentTimeMillis()),
            )
        }
        // id is taken from the file, and every row missing it gets 0.
        val timestamps = importRows(data, "timestamps").map { o ->
            SongTimestampEntity(
                id = lng(o, "id"),
                songTitle = str(o, "songTitle"),
                positionMs = lng(o, "positionMs"),
                name = str(o, "name"),
                orderIndex = int(o, "orderIndex"),
            )
        }
        // Null when the section is absent from this file; desktop MIDI
        // patches are then left untouched.
        val desktopMidiPatches: List<MidiPatchEntity>? =
            (opt(root, "desktopMidiPatches") as? JsonArray)?.mapNotNull { it as? JsonObject }?.map { o ->
                MidiPatchEntity(
                    id = int(o, "id"),
                    songTitle = str(o, "songTitle"),
                    slot = int(o, "slot", 1),
                    displayName = str(o, "displayName"),
                    midiData = str(o, "midiData"),
                )
            }

        // A null result skips the alias merge near the end of this method.
        val importAliases = LineupImport.aliasesFromBackupData(data)
        // Each settings entry becomes one LatencySettingsEntity keyed by its name. Values that are
        // JSON null or can't be read as a long are dropped. For example, {"a": 12, "b": "x", "c":
        // null} yields one entity for a.
        val settings = settingsObj.entrySet().mapNotNull { (k, v) ->
            if (v == null || v.isJsonNull) null
            else try {
                LatencySettingsEntity(k, v.asLong)
            } catch (e: Exception) {
                null
            }
        }

        // Safety net: snapshot the current desktop library before it gets
        // replaced wholesale.
        try {
            // The snapshot runs only after the file has passed validation, so a rejected file
            // leaves no snapshot. It reuses exportAll, so the result can be restored by importAll.
            // It is written to .ixvira/backups/pre-import-<millis>.psbackup under the user's home
            // directory.
            val safety = exportAll()
            File(System.getProperty("user.home"), ".ixvira/backups").apply { mkdirs() }
                .resolve("pre-import-${System.currentTimeMillis()}.psbackup")
                .writeText(safety)
        } catch (_: Exception) {
            // Best-effort only — never block a restore over a failed snapshot.
        }

        // desktopMidiPatches is passed through even when null. If this transaction throws, the
        // exception propagates and neither the reload nor the alias merge below runs.
        transaction(
            statement = ImportAllTransaction(
                songs, setlists, slots, mappings, extras, localPatches, lyrics, arpPatterns, timestamps,
                settings, desktopMidiPatches,
            )
        )

        // reloadAll runs only after the transaction has returned normally.
        repository.reloadAll()

        if (importAliases != null) {
            // Merging the alias table is best-effort.
            try {
                // Aliases are merged only after the database import has succeeded. Failures here
                // leave the restored data in place.
                ImportAliasStore.merge(importAliases)
            } catch (_: Exception) {
            }
        }

        // Counts are the rows parsed from the file, not rows confirmed as written. midiPatches is
        // 0 when the section was absent.
        return ImportResult(
            songs = songs.size,
            setlists = setlists.size,
            slots = slots.size,
            audioMappings = mappings.size,
            songExtras = extras.size,
            localPatches = localPatches.size,
            lyrics = lyrics.size,
            arpPatterns = arpPatterns.size,
            timestamps = timestamps.size,
            settings = settings.size,
            midiPatches = desktopMidiPatches?.size ?: 0,
        )
    }

    // ── JSON field helpers (lenient — a bad field falls back to its default
    //    rather than throwing) ────────────────────────────────────────────────

    private fun opt(obj: JsonObject, name: String): JsonElement? =
        if (obj.has(name) && !obj[name].isJsonNull) obj[name] else null

    /**
     * opt treats an explicit JSON null like a missing key, so both give def. A value Gson can't
     * read as a string also gives def.
     */
    private fun str(obj: JsonObject, name: String, def: String = ""): String =
        opt(obj, name)?.let { try { it.asString } catch (e: Exception) { def } } ?: def

    private fun strOrNull(obj: JsonObject, name: String): String? =
        opt(obj, name)?.let { try { it.asString } catch (e: Exception) { null } }

    /**
     * A non-numeric string such as "abc" makes asInt throw, so the result is def. A numeric string
     * such as "12" parses to 12.
     */
    private fun int(obj: JsonObject, name: String, def: Int = 0): Int =
        opt(obj, name)?.let { try { it.asInt } catch (e: Exception) { def } } ?: def

    private fun intOrNull(obj: JsonObject, name: String): Int? =
        opt(obj, name)?.let { try { it.asInt } catch (e: Exception) { null } }

    private fun lng(obj: JsonObject, name: String, def: Long = 0L): Long =
        opt(obj, name)?.let { try { it.asLong } catch (e: Exception) { def } } ?: def

    private fun flt(obj: JsonObject, name: String, def: Float = 0f): Float =
        opt(obj, name)?.let { try { it.asFloat } catch (e: Exception) { def } } ?: def

    /**
     * Gson reads a non-boolean primitive through Boolean.parseBoolean, so 1 or "yes" gives false
     * rather than def. For example, holdLoop: 1 comes back false even though its default is true.
     */
    private fun bool(obj: JsonObject, name: String, def: Boolean = false): Boolean =
        opt(obj, name)?.let { try { it.asBoolean } catch (e: Exception) { def } } ?: def

    /**
     * Row order from the file is kept. A section that isn't an array gives an empty list.
     */
    private fun importRows(data: JsonObject, name: String): List<JsonObject> =
        (opt(data, name) as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    /**
     * Applies build to each item in list order, and an empty list gives an empty array.
     */
    internal fun <T> jsonArray(items: List<T>, build: (T) -> JsonObject): JsonArray =
        JsonArray().apply { items.forEach { add(build(it)) } }
}
