/*
 * Checks AppStrings, which serves text for S and get in the current language: composed text
 * follows a language change, a key missing from a language falls back to English and an unknown
 * key comes back as itself, and every language's help has thirteen filled sections. The language
 * is held globally, so @AfterTest switches back to English for the tests that follow.
 */
package com.ixvira.desktop.i18n

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.i18n.de.DeStrings
import com.ixvira.desktop.i18n.en.EnHelp
import com.ixvira.desktop.i18n.en.EnStrings
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class AppStringsTest {
    @AfterTest
    fun backToEnglish() = AppStrings.setLanguage(Language.EN)

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun changingTheLanguageChangesWhatSAndGetReturn() = runComposeUiTest {
        setContent { BasicText(S(K.CANCEL)) }
        onNodeWithText("Cancel").assertExists()
        AppStrings.setLanguage(Language.DE)
        // waitForIdle lets the content recompose after setLanguage; the German text only appears
        // if S reads state that Compose observes.
        waitForIdle()
        onNodeWithText("Abbrechen").assertExists()
        assertEquals("Abbrechen", AppStrings.get(K.CANCEL))
    }

    @Test
    fun aKeyTheLanguageLacksFallsBackToEnglishAndAnUnknownKeyToItself() {
        AppStrings.setLanguage(Language.DE)
        // first throws if DeStrings covers every English key, so this test needs at least one key
        // German lacks.
        val lacking = EnStrings.map.keys.first { it !in DeStrings.map }
        assertEquals(EnStrings.map.getValue(lacking), AppStrings.get(lacking))
        // With no entry in either map, get returns the key string unchanged.
        assertEquals("no_such_key", AppStrings.get("no_such_key"))
    }

    @Test
    fun everyLanguagesHelpHasTheThirteenSections() {
        for (lang in Language.entries) {
            AppStrings.setLanguage(lang)
            val sections = AppStrings.getHelpSections()
            assertEquals(13, sections.size, lang.name)
            assertTrue(sections.all { it.title.isNotBlank() && it.paragraphs.isNotEmpty() }, lang.name)
            // Each other language must translate at least the first section title instead of
            // reusing the English one.
            if (lang != Language.EN) assertNotEquals(EnHelp.sections[0].title, sections[0].title, lang.name)
        }
    }
}
