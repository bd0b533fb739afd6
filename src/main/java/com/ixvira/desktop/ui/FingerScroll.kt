package com.ixvira.desktop.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.abs

/**
 * Finger and mouse dragging for a lazy list or grid given the same [state]; the list keeps its own
 * wheel scrolling.
 */
fun Modifier.fingerScroll(state: ScrollableState): Modifier = fingerDrag(state, Orientation.Vertical)

/** Vertical scrolling of this content, by wheel and by finger or mouse dragging. */
fun Modifier.fingerVerticalScroll(state: ScrollState): Modifier =
    fingerDrag(state, Orientation.Vertical).verticalScroll(state)

/** Horizontal scrolling of this content, by wheel and by finger or mouse dragging. */
fun Modifier.fingerHorizontalScroll(state: ScrollState): Modifier =
    fingerDrag(state, Orientation.Horizontal).horizontalScroll(state)

/**
 * A drag past the touch slop scrolls [state] by the pointer's movement. A pointer a child has
 * already consumed (a slider, a waveform handle, the bubble) is left to it; once dragging, the
 * pointer is claimed through [FingerGestureArbiter], and the drag ends if another handler claims it.
 */
private fun Modifier.fingerDrag(state: ScrollableState, orientation: Orientation): Modifier =
    pointerInput(state, orientation) {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            var total = 0f
            var dragging = false
            while (true) {
                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                if (!change.pressed) {
                    if (dragging) change.consume()
                    break
                }
                if (dragging && !FingerGestureArbiter.isClaimed(change.id)) break
                if (!dragging && change.isConsumed) break
                val move = change.positionChange().let { if (orientation == Orientation.Vertical) it.y else it.x }
                if (!dragging) {
                    total += move
                    if (abs(total) <= viewConfiguration.touchSlop) continue
                    dragging = true
                    FingerGestureArbiter.claim(change.id)
                    state.dispatchRawDelta(-total)
                } else {
                    state.dispatchRawDelta(-move)
                }
                change.consume()
            }
        }
    }
