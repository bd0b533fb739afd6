/*
 * Wraps a LazyListState so callers can poll whether the list can scroll backward.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal class CanScrollBackward(private val perfCompactListState: LazyListState) : () -> Boolean {
    override fun invoke(): Boolean = perfCompactListState.canScrollBackward
}
