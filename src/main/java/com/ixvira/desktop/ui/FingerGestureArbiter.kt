package com.ixvira.desktop.ui

import androidx.compose.ui.input.pointer.PointerId

/**
 * Keeps a single, window-wide record of which pointer currently owns
 * the active gesture, so separate touch handlers can tell whether a
 * finger has already been claimed by another one.
 */
object FingerGestureArbiter {

    /**
     * PointerId value of the currently-claimed finger gesture, or
     * [Long.MIN_VALUE] if no gesture is claimed.
     */
    @Volatile
    private var ownerPointer: Long = Long.MIN_VALUE

    /** Claims [pointerId] for the current gesture, dropping any previous claim. */
    fun claim(pointerId: PointerId) {
        // The last claim wins. Nothing here releases a claim, so a pointer stays owner until
        // another claims.
        ownerPointer = pointerId.value
    }

    /** True only if [pointerId] owns the current gesture. */
    fun isClaimed(pointerId: PointerId): Boolean = ownerPointer == pointerId.value
}
