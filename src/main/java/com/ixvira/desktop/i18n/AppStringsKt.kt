@file:JvmName("AppStringsKt")

package com.ixvira.desktop.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

/**
 * Translation lookup composable.
 * Reactively updates when [AppStrings.setLanguage] is called.
 */
@Composable
fun S(key: String): String {
    val lang by AppStrings.currentLanguage.collectAsState()
    // Reading the state subscribes this composable to language changes
    lang
    // The text comes from the AppStrings cache, not from lang; setLanguage updates both.
    return AppStrings.get(key)
}
