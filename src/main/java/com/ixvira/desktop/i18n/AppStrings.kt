/*
 * Holds the active UI language and resolves translation keys and help sections for it. setLanguage
 * writes the state flow and then swaps the cached string map that get reads, so get never touches
 * the flow. The composable S collects currentLanguage only to be recomposed on a change and then
 * calls get. Help sections are not cached and are chosen on each call from the flow's current
 * value.
 */
package com.ixvira.desktop.i18n

import com.ixvira.desktop.i18n.de.DeHelp
import com.ixvira.desktop.i18n.de.DeStrings
import com.ixvira.desktop.i18n.en.EnHelp
import com.ixvira.desktop.i18n.en.EnStrings
import com.ixvira.desktop.i18n.es.EsHelp
import com.ixvira.desktop.i18n.es.EsStrings
import com.ixvira.desktop.i18n.ja.JaHelp
import com.ixvira.desktop.i18n.ja.JaStrings
import com.ixvira.desktop.i18n.km.KmHelp
import com.ixvira.desktop.i18n.km.KmStrings
import com.ixvira.desktop.i18n.ko.KoHelp
import com.ixvira.desktop.i18n.ko.KoStrings
import com.ixvira.desktop.i18n.ms.MsHelp
import com.ixvira.desktop.i18n.ms.MsStrings
import com.ixvira.desktop.i18n.ne.NeHelp
import com.ixvira.desktop.i18n.ne.NeStrings
import com.ixvira.desktop.i18n.ru.RuHelp
import com.ixvira.desktop.i18n.ru.RuStrings
import com.ixvira.desktop.i18n.th.ThHelp
import com.ixvira.desktop.i18n.th.ThStrings
import com.ixvira.desktop.i18n.zh.ZhHelp
import com.ixvira.desktop.i18n.zh.ZhStrings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Central i18n store. Provides string lookup by key with English fallback,
 * and manages the active [Language] state as a [StateFlow].
 */
object AppStrings {
    /**
     * Starts at EN, matching the initial cachedStrings, so the flow and the cache agree before any
     * setLanguage call.
     */
    private val _currentLanguage = MutableStateFlow(Language.EN)
    val currentLanguage: StateFlow<Language> = _currentLanguage.asStateFlow()

    /**
     * A plain var outside the flow that only setLanguage reassigns, and writing it anywhere else
     * would let it disagree with currentLanguage.
     */
    private var cachedStrings: Map<String, String> = EnStrings.map

    /** Lookup a string by key. Falls back to English, then returns the raw key if missing. */
    fun get(key: String): String = cachedStrings[key] ?: EnStrings.map[key] ?: key

    /** Switch the active language. Triggers recomposition of [S] consumers. */
    fun setLanguage(lang: Language) {
        _currentLanguage.value = lang
        // Calling setLanguage again with the same language changes nothing visible, because
        // StateFlow ignores an equal value and the map is set to the same object.
        cachedStrings = getStringsMap(lang)
    }

    /** Returns the help sections for the current language. */
    fun getHelpSections(): List<HelpSectionData> {
        // Reads the value without subscribing, so a composable calling this is recomposed on a
        // language change only if it also reads currentLanguage, for example through S.
        return when (_currentLanguage.value) {
            Language.EN -> EnHelp.sections
            Language.ZH -> ZhHelp.sections
            Language.JA -> JaHelp.sections
            Language.KO -> KoHelp.sections
            Language.ES -> EsHelp.sections
            Language.DE -> DeHelp.sections
            Language.TH -> ThHelp.sections
            Language.NE -> NeHelp.sections
            Language.RU -> RuHelp.sections
            Language.MS -> MsHelp.sections
            Language.KM -> KmHelp.sections
        }
    }

    /**
     * This is an exhaustive when over Language, so a new enum entry fails compilation until it has
     * a branch here and in getHelpSections.
     */
    private fun getStringsMap(lang: Language): Map<String, String> = when (lang) {
        Language.EN -> EnStrings.map
        Language.ZH -> ZhStrings.map
        Language.JA -> JaStrings.map
        Language.KO -> KoStrings.map
        Language.ES -> EsStrings.map
        Language.DE -> DeStrings.map
        Language.TH -> ThStrings.map
        Language.NE -> NeStrings.map
        Language.RU -> RuStrings.map
        Language.MS -> MsStrings.map
        Language.KM -> KmStrings.map
    }
}
