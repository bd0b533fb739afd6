/*
 * Wraps a LazyListState so that each call reports whether the list can still scroll forward.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListState

// ── Wide-mode scroll-arrow state helpers ─────────────────────────────────────

internal class WideCanScrollDown(private val perfSongListState: LazyListState) : () -> Boolean {
    override fun invoke(): Boolean = perfSongListState.canScrollForward
}
