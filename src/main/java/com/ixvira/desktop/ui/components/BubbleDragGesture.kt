package com.ixvira.desktop.ui.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntSize

import com.ixvira.desktop.ui.FingerGestureArbiter

/**
 * Handles one tap or drag gesture on the floating bubble, primary button only.
 *
 * - a release before the pointer has moved past [dragSlopPx] toggles [expanded]
 * - once the slop is exceeded the gesture becomes a drag: [dragging] is set, the
 *   pointer is claimed through [FingerGestureArbiter] and the bubble follows the
 *   pointer, clamped to the parent
 * - changes are only consumed during a drag and on release
 *
 * [dragging] is always reset when the gesture ends.
 */
internal suspend fun AwaitPointerEventScope.awaitBubbleDragGesture(
    dragSlopPx: Float,
    expanded: MutableState<Boolean>,
    dragging: MutableState<Boolean>,
    bubbleOffset: MutableState<Offset>,
    bubbleSizePx: Float,
    parentSize: MutableState<IntSize>,
) {
    // Accepts a down already consumed by another handler; only the primary-button check below
    // filters it.
    val down = awaitFirstDown(requireUnconsumed = false)
    if (!currentEvent.buttons.isPrimaryPressed) return
    val pointerId = down.id
    var dragTotal = Offset.Zero
    var isDrag = false

    try {
        while (true) {
            val event = awaitPointerEvent()
            // If the tracked pointer drops out of the event, the gesture ends without toggling.
            val change = event.changes.firstOrNull { it.id == pointerId } ?: break
            if (!change.pressed) {
                // A release after a drag leaves expanded unchanged.
                if (!isDrag) expanded.value = !expanded.value
                change.consume()
                break
            }

            val delta = change.positionChange()
            if (!isDrag) {
                dragTotal += delta
                // E.g. slop 8: moves of 5 then 4 px total 9, so the drag starts and the bubble
                // shifts by the full 9.
                if (dragTotal.getDistance() > dragSlopPx) {
                    isDrag = true
                    dragging.value = true
                    FingerGestureArbiter.claim(change.id)
                    bubbleOffset.value = clampOffset(
                        bubbleSizePx,
                        parentSize,
                        bubbleOffset.value + dragTotal,
                    )
                }
            } else {
                bubbleOffset.value = clampOffset(
                    bubbleSizePx,
                    parentSize,
                    bubbleOffset.value + delta,
                )
            }
            // Before the slop is crossed, moves stay unconsumed so other handlers still see them.
            if (isDrag) change.consume()
        }
    } finally {
        // Also runs on cancellation, so dragging never stays set.
        dragging.value = false
    }
}
