/*
 * Reports, on each call, whether the wrapped list can scroll back toward its start.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal class WideCanScrollUp(private val perfSongListState: LazyListState) : () -> Boolean {
    override fun invoke(): Boolean = perfSongListState.canScrollBackward
}
