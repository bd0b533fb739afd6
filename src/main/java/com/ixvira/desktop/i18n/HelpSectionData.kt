/*
 * Holds one titled help section, and AppStrings.getHelpSections returns a list of these for each
 * language.
 */
package com.ixvira.desktop.i18n

data class HelpSectionData(
    val title: String,
    val paragraphs: List<String>
)
