/*
 * Checks LineupImport's two steps on a four-song index. parse turns pasted text into named sets of
 * numbered lines, and match resolves one line to a status. The index holds two songs titled Hello
 * by different artists, which produces the duplicate case.
 */
package com.ixvira.desktop.util

import com.ixvira.desktop.util.LineupImport.Status
import kotlin.test.Test
import kotlin.test.assertEquals

class LineupImportTest {

    /**
     * The fourth field is the lowercase title|artist key that aliases point to.
     */
    private val songs = listOf(
        LineupImport.Song("1", "Rock Lobster", "B-52s", "rock lobster|b-52s"),
        LineupImport.Song("2", "Hey Jude", "Beatles", "hey jude|beatles"),
        LineupImport.Song("3", "Hello", "Adele", "hello|adele"),
        LineupImport.Song("4", "Hello", "Lionel Richie", "hello|lionel richie"),
    )
    private val idx = LineupImport.index(songs)

    @Test
    fun `parse splits a pasted lineup into sets of numbered lines`() {
        val text = """
            1. Rock Lobster
            2) Hey Jude
            Sweet Caroline
            2nd set
            1 Hello (Live)
            3rd set
        """.trimIndent()
        val sets = LineupImport.parse(text)
        // Lines before any heading go to DEFAULT_SET_NAME, and the trailing 3rd set heading,
        // having no lines, makes no set.
        assertEquals(listOf(LineupImport.DEFAULT_SET_NAME, "2nd set"), sets.map { it.name })
        // Sweet Caroline has no number and takes the next one, 3. Both "1." and "2)" forms are
        // read.
        assertEquals(
            listOf(1 to "Rock Lobster", 2 to "Hey Jude", 3 to "Sweet Caroline"),
            sets[0].lines.map { it.number to it.text }
        )
        assertEquals(listOf(1 to "Hello (Live)"), sets[1].lines.map { it.number to it.text })
    }

    @Test
    fun `match finds exact, typo, duplicate, remembered and unknown titles`() {
        // Title and artist, in any case and joined by a dash, count as an exact match.
        assertEquals(Status.MATCHED, LineupImport.match("rock lobster - B-52s", idx).status)
        val typo = LineupImport.match("Hey Jdue", idx)
        assertEquals(Status.TYPO_FIXED to "2", typo.status to typo.song?.id)
        val dup = LineupImport.match("Hello (Live)", idx)
        assertEquals(Status.DUPLICATE, dup.status)
        // The bracketed part of Hello (Live) comes back as the note, and the options keep index
        // order: 3, then 4.
        assertEquals("Live", dup.note)
        assertEquals(listOf("3", "4"), dup.options.map { it.id })
        // Alias keys are normalized titles, so Lobster Thing finds the entry made from Lobster
        // thing.
        val aliases = mapOf(LineupImport.normalize("Lobster thing") to "rock lobster|b-52s")
        assertEquals(Status.REMEMBERED, LineupImport.match("Lobster Thing", idx, aliases).status)
        assertEquals(Status.NOT_FOUND, LineupImport.match("Bohemian Rhapsody", idx).status)
    }
}
