/*
 * Turns pasted setlist text into named sets of numbered lines, then matches each line's title
 * against an indexed song list. parse cleans each line with unwrap and splits the text into sets
 * at header lines. match tries a remembered alias first, then an exact normalized title from the
 * candidates variants, then fuzzy Levenshtein scoring against fixed thresholds. Remembered aliases
 * map normalized text to a song key and round-trip through JSON for storage and backup.
 */
package com.ixvira.desktop.util

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object LineupImport {

    data class ParsedLine(val number: Int, val text: String)
    data class ParsedSet(val name: String, val lines: List<ParsedLine>)

    /**
     * Matches a number followed by an ordinal suffix and "set", or by "set" alone, such as "2nd
     * set" or "2 set:", so these headers are not read as song 2.
     */
    private val ORDINAL_HEADER = Regex("^\\s*\\d+\\s*(?:(?:st|nd|rd|th)\\s*set\\b.*|set\\W*)$", RegexOption.IGNORE_CASE)
    /**
     * Allows up to three digits, then a separator or whitespace, then a title starting at a
     * non-space character: "12. Song" gives number 12 and text "Song".
     */
    private val SONG_LINE = Regex("^\\s*(\\d{1,3})(?:\\s*[.):\\-]\\s*|\\s+)(\\S.*)$")
    private val SET_WORD = Regex("\\bset\\b", RegexOption.IGNORE_CASE)
    private val WRAP_OPEN = setOf('(', '[', '{', '*', '_', '~')
    private val WRAP_CLOSE = setOf(')', ']', '}', '*', '_', '~')
    const val DEFAULT_SET_NAME = "Imported set"

    /** Strips markdown wrapping around a line — `*_Me and the River_*`, `**Song**`, `__Text__`,
     *  `~Text~`, and whole-line parens `(Song)` — so every other rule sees a clean line. */
    fun unwrap(s: String): String {
        var t = s.trim()
        // Repeats until a full pass changes nothing, so nested layers of mixed markers are all
        // removed.
        while (true) {
            val before = t
            while (t.isNotEmpty() && t.first() in WRAP_OPEN) t = t.drop(1).trimStart()
            while (t.isNotEmpty() && t.last() in WRAP_CLOSE) {
                val c = t.last()
                // Don't eat a genuine closing paren that belongs to content, e.g. "(Radio Edit)".
                val open = when (c) {
                    ']' -> '['
                    '}' -> '{'
                    ')' -> '('
                    else -> null
                }
                // A closer is kept when its openers are at least as many. "Song (Radio Edit)"
                // keeps its ")" (one of each), but in "(Song)" the leading "(" is already gone, so
                // ")" is stripped.
                if (open != null && t.count { it == open } >= t.count { it == c }) break
                t = t.dropLast(1).trimEnd()
            }
            if (t == before) return t
        }
    }

    fun parse(text: String): List<ParsedSet> {
        val sets = ArrayList<Pair<String, MutableList<ParsedLine>>>()
        var current: MutableList<ParsedLine>? = null
        for (rawLine in text.lines()) {
            val line = unwrap(rawLine.trim())
            if (line.isEmpty()) continue

            // Ordinal headers like "2nd set" are never songs; they fall through to the set check.
            val song = if (ORDINAL_HEADER.matches(line)) null else SONG_LINE.matchEntire(line)?.takeIf {
                val rest = it.groupValues[2].trim()
                rest.isNotEmpty() && !rest.startsWith("/")
            }
            if (song != null) {
                // Songs that appear before any header go into a set named DEFAULT_SET_NAME.
                if (current == null) { current = mutableListOf(); sets += (DEFAULT_SET_NAME to current) }
                current.add(ParsedLine(song.groupValues[1].toInt(), song.groupValues[2].trim()))
                continue
            }

            // Any non-song line containing the word "set", ordinal headers included, starts a new
            // set named by the whole line.
            if (SET_WORD.containsMatchIn(line)) {
                current = mutableListOf(); sets += (line to current); continue
            }

            val last = current
            // An unnumbered line with a letter continues the current set, numbered one past the
            // previous line. It is ignored until the set has at least one song.
            if (last != null && last.isNotEmpty() && line.any { it.isLetter() }) {
                last.add(ParsedLine(last.last().number + 1, line))
            }
        }
        // Drops sets with no lines, such as a header followed directly by another header.
        return sets.filter { it.second.isNotEmpty() }.map { ParsedSet(it.first, it.second.toList()) }
    }

    /**
     * Example: "Don't Stop & Go!" becomes "dont stop and go". The "&" expands, the quote is
     * deleted, "!" becomes a space, and the spaces are trimmed and collapsed.
     */
    fun normalize(s: String): String {
        var t = s.lowercase()
        t = t.replace("&", " and ")
        t = t.replace("['’‘`´\"“”]".toRegex(), "")
        t = t.replace("[^\\p{L}\\p{N}]+".toRegex(), " ")
        t = t.trim().replace("\\s+".toRegex(), " ")
        return t
    }

    // ── Title matching ────────────────────────────────────────────────────────

    data class Song(val id: String, val title: String, val artist: String, val key: String)

    enum class Status { MATCHED, REMEMBERED, TYPO_FIXED, DUPLICATE, SUGGEST, NOT_FOUND }

    data class Match(
        val status: Status,
        val song: Song? = null,
        val options: List<Song> = emptyList(),
        val note: String = "",
        val score: Double = 0.0,
    )

    class Index(val songs: List<Song>) {
        /**
         * Songs that share a normalized title share one entry, which is what produces DUPLICATE.
         * In byKey a repeated key keeps the last song.
         */
        val byTitle: Map<String, List<Song>> = songs.groupBy { normalize(it.title) }
        val byKey: Map<String, Song> = songs.associateBy { it.key }
    }

    fun index(songs: List<Song>) = Index(songs)

    /**
     * Auto-correction needs a score of at least TYPO_AUTO and a lead of TYPO_MARGIN over the
     * runner-up. Scores below SUGGEST_MIN count as not found.
     */
    const val TYPO_AUTO = 0.84
    const val TYPO_MARGIN = 0.10
    const val SUGGEST_MIN = 0.60

    /**
     * Title variants to try, most-literal first: (candidate title, appended note). The whole text
     * comes first; a trailing parenthetical is split off as a note ("Rock Lobster (Live)" ->
     * "Rock Lobster" with note "Live"); then the title is split on a dash/"by" into its parts,
     * each part tried with the remaining parts as its note.
     */
    fun candidates(text: String): List<Pair<String, String>> {
        val out = ArrayList<Pair<String, String>>()
        val whole = text.trim()
        out += whole to ""

        // The text before the parenthetical must not be blank, so "(Live)" alone is not split.
        val paren = Regex("^(.*?)\\s*\\(([^()]*)\\)\\s*$").matchEntire(whole)
        var base = whole
        var parenNote = ""
        if (paren != null && paren.groupValues[1].isNotBlank()) {
            base = paren.groupValues[1].trim()
            parenNote = paren.groupValues[2].trim()
            out += base to parenNote
        }

        // A dash splits only with a space on at least one side, so "Re-Run" stays whole. "Song -
        // Artist (Live)" yields "Song" with note "Artist · Live" and "Artist" with note "Song ·
        // Live".
        val pieces = base
            .split(Regex("\\s+[-–—]\\s*|\\s*[-–—]\\s+|\\s+by\\s+", RegexOption.IGNORE_CASE))
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (pieces.size > 1) {
            pieces.forEachIndexed { i, p ->
                val rest = (pieces.filterIndexed { j, _ -> j != i } + listOf(parenNote))
                    .filter { it.isNotBlank() }
                out += p to rest.joinToString(" · ")
            }
        }
        // Deduplicates by normalized title, keeping the earliest and most literal variant.
        // Variants that normalize to empty are dropped.
        return out.distinctBy { normalize(it.first) }.filter { normalize(it.first).isNotEmpty() }
    }

    fun match(text: String, idx: Index, aliases: Map<String, String> = emptyMap()): Match {
        // An alias whose key is no longer in the index is ignored and matching falls through.
        aliases[normalize(text)]?.let { key -> idx.byKey[key]?.let { return Match(Status.REMEMBERED, song = it, score = 1.0) } }

        val cands = candidates(text)
        // The first candidate with an exact normalized hit decides the result, and its note is
        // carried over.
        for ((c, note) in cands) {
            val hits = idx.byTitle[normalize(c)] ?: continue
            return if (hits.size == 1) Match(Status.MATCHED, song = hits[0], note = note, score = 1.0)
            else Match(Status.DUPLICATE, options = hits.sortedBy { it.artist.lowercase() }, note = note, score = 1.0)
        }

        // Each indexed title keeps the best score over all candidates, together with that
        // candidate's note.
        val best = HashMap<String, Pair<Double, String>>()  // normalized db title -> (score, note)
        for ((c, note) in cands) {
            val nc = normalize(c)
            // score the candidate against every indexed title
            for (dbTitle in idx.byTitle.keys) {
                val s = similarity(nc, dbTitle)
                val cur = best[dbTitle]
                if (cur == null || s > cur.first) best[dbTitle] = s to note
            }
        }
        val ranked = best.entries.sortedByDescending { it.value.first }
        // An empty index gives no ranked entries and so NOT_FOUND.
        val top = ranked.firstOrNull() ?: return Match(Status.NOT_FOUND)
        val topScore = top.value.first
        val second = ranked.getOrNull(1)?.value?.first ?: 0.0
        if (topScore < SUGGEST_MIN) return Match(Status.NOT_FOUND, score = topScore)

        // Safe to assert non-null because every ranked key came from byTitle.
        val topSongs = idx.byTitle[top.key]!!
        // With top 0.90 and second 0.75 the margin is 0.15, giving TYPO_FIXED. With second 0.85
        // the result falls through to SUGGEST.
        if (topScore >= TYPO_AUTO && topScore - second >= TYPO_MARGIN) {
            return if (topSongs.size == 1) Match(Status.TYPO_FIXED, song = topSongs[0], note = top.value.second, score = topScore)
            else Match(Status.DUPLICATE, options = topSongs.sortedBy { it.artist.lowercase() }, note = top.value.second, score = topScore)
        }
        // Takes up to three songs, counted per song rather than per title, so one duplicated title
        // can fill the list.
        val options = ranked.filter { it.value.first >= SUGGEST_MIN }.flatMap { idx.byTitle[it.key]!! }.take(3)
        return Match(Status.SUGGEST, options = options, note = top.value.second, score = topScore)
    }

    /** max(Levenshtein ratio, ratio with spaces removed) — the space-free ratio tolerates joined or split words. */
    fun similarity(a: String, b: String): Double {
        if (a.isEmpty() || b.isEmpty()) return 0.0
        // "sun flower" against "sunflower" is one edit over 10 characters, or 0.9, but 1.0 once
        // spaces are removed.
        return maxOf(levRatio(a, b), levRatio(a.replace(" ", ""), b.replace(" ", "")))
    }

    fun levRatio(a: String, b: String): Double {
        val max = maxOf(a.length, b.length)
        if (max == 0) return 1.0
        // "abc" against "abd" is one edit over length 3, giving about 0.667.
        return 1.0 - levenshtein(a, b).toDouble() / max
    }

    fun levenshtein(a: String, b: String): Int {
        val d = Array(a.length + 1) { IntArray(b.length + 1) }
        for (i in 0..a.length) d[i][0] = i
        for (j in 0..b.length) d[0][j] = j
        for (i in 1..a.length) for (j in 1..b.length) {
            val cost = if (a[i - 1] == b[j - 1]) 0 else 1
            var v = minOf(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost)
            // An adjacent swap costs one edit, so "ab" against "ba" has distance 1, not 2.
            if (i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1]) v = minOf(v, d[i - 2][j - 2] + 1)
            d[i][j] = v
        }
        return d[a.length][b.length]
    }

    // ── Alias memory (normalized text -> song key) ────────────────────────────

    fun aliasesToJson(map: Map<String, String>): JsonObject =
        JsonObject().apply { map.toSortedMap().forEach { (k, v) -> addProperty(k, v) } }

    /**
     * Keeps only non-blank keys with non-blank primitive values read as strings. Objects, arrays
     * and values that fail to convert are skipped.
     */
    fun aliasesFromJson(obj: JsonObject): Map<String, String> = obj.entrySet().mapNotNull { (k, v) ->
        val str = try { if (v != null && v.isJsonPrimitive) v.asString else null } catch (e: Exception) { null }
        if (k.isNotBlank() && str != null && str.isNotBlank()) k to str else null
    }.toMap()

    fun encodeAliases(map: Map<String, String>): String = aliasesToJson(map).toString()

    /**
     * Null, blank, malformed or non-object JSON all yield an empty map.
     */
    fun decodeAliases(json: String?): Map<String, String> {
        if (json.isNullOrBlank()) return emptyMap()
        return try {
            JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject?.let { aliasesFromJson(it) }
        } catch (e: Exception) {
            null
        }.orEmpty()
    }

    const val BACKUP_KEY = "importAliases"

    /**
     * Returns null, not an empty map, when the key is absent or not an object, so mergeAliases
     * leaves the existing aliases unchanged.
     */
    fun aliasesFromBackupData(data: JsonObject): Map<String, String>? {
        if (!data.has(BACKUP_KEY)) return null
        val el = data.get(BACKUP_KEY)
        return if (el != null && el.isJsonObject) aliasesFromJson(el.asJsonObject) else null
    }

    /**
     * On a shared key the incoming value replaces the existing one.
     */
    fun mergeAliases(existing: Map<String, String>, incoming: Map<String, String>?): Map<String, String> =
        if (incoming == null) existing else existing + incoming
}
