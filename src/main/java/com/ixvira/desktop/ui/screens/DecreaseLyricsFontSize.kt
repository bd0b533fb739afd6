/*
 * Returns a click handler that shrinks the lyrics font by two, never below 12; for example, 13
 * becomes 12.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal fun DecreaseLyricsFontSize(lyricsFontSize: MutableState<Int>): () -> Unit = { lyricsFontSize.value = (lyricsFontSize.value - 2).coerceAtLeast(12) }
