/*
 * Returns a click handler that grows the lyrics font by two, capped at 60; for example, 59 becomes
 * 60.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal fun IncreaseLyricsFontSize(lyricsFontSize: MutableState<Int>): () -> Unit = { lyricsFontSize.value = (lyricsFontSize.value + 2).coerceAtMost(60) }
