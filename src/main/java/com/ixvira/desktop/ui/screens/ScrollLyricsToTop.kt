/*
 * Jumps the lyrics scroll position back to zero without animation, and must be called from a
 * coroutine.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.ScrollState

internal suspend fun scrollLyricsToTop(scrollState: ScrollState) { scrollState.scrollTo(0) }
