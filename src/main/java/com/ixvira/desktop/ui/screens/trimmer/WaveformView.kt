/*
 * Draws an audio amplitude waveform with two draggable trim handles and a playback cursor, and
 * lets the user zoom and scroll it horizontally. Zoom level and scroll offset are local state
 * shared by the pointer handler, the draw block and the touch-mode zoom buttons. Every clip
 * fraction maps to a screen x as fraction * width * zoom - scrollOffset, and touches map back the
 * same way. A Press picks a drag target, a Move applies it and a Release clears it. Trim changes
 * go out only through the callbacks, so the caller must pass the new fractions back in for the
 * view to move.
 */
package com.ixvira.desktop.ui.screens.trimmer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FitScreen
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.ui.FingerGestureArbiter
import com.ixvira.desktop.ui.theme.LocalTouchDimensions
import com.ixvira.desktop.ui.theme.LocalTouchMode
import com.ixvira.desktop.ui.theme.Teal40

private val HandleColor = Color(0xFFFF9800)   // Orange
private val CursorColor = Color(0xFF4CAF50)   // Green
private val InactiveColor = Color.Gray.copy(alpha = 0.3f)
private val ActiveColor = Teal40

/**
 * An amplitude of 1.0 draws a bar 90% of the canvas height. Trim and playback values are fractions
 * of the whole clip, so they line up with the bars only when they lie in 0..1.
 */
@Composable
fun WaveformView(
    amplitudes: List<Float>,
    trimStartFraction: Float,
    trimEndFraction: Float,
    playbackProgress: Float,
    onTrimStartChanged: (Float) -> Unit,
    onTrimEndChanged: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    val dim = LocalTouchDimensions.current
    // Track zoom level and scroll offset
    var zoomLevel by remember { mutableFloatStateOf(1f) }
    // This is in pixels of the zoomed content. Every writer clamps it to 0..(w * zoom - w), so it
    // stays 0 at zoom 1.
    var scrollOffset by remember { mutableFloatStateOf(0f) }
    // Which handle is being dragged, or "pan"
    var dragging by remember { mutableStateOf<String?>(null) }
    // It starts at 1 so that zoomBy never divides by zero before the first measurement. Both the
    // pointer handler and the draw block overwrite it with the real width.
    var canvasWidth by remember { mutableFloatStateOf(1f) }
    // Use rememberUpdatedState so the pointer handler sees the latest trim values.
    val currentTrimStart by rememberUpdatedState(trimStartFraction)
    val currentTrimEnd by rememberUpdatedState(trimEndFraction)
    // 8% hit area when the handles are drawn larger, 5% otherwise
    val hitAreaFraction = when {
        // This is a fraction of the visible width, not of the zoomed content. On a 1000px canvas,
        // 0.08 gives an 80px hit radius.
        dim.waveformHandleRadius > 10.dp -> 0.08f
        else -> 0.05f
    }
    // The pointerInput(Unit) coroutine is never restarted, so every composition value it reads has
    // to go through rememberUpdatedState.
    val currentHitAreaFraction by rememberUpdatedState(hitAreaFraction)
    // Read touch mode in composable scope for the pointerInput lambda
    val isTouchMode = LocalTouchMode.current
    val touchModeNow by rememberUpdatedState(isTouchMode)

    // Zoom helper used by the on-screen zoom buttons; keeps the view centred.
    fun zoomBy(factor: Float) {
        // Example: w=1000, oldZ=1, scrollOffset=0 gives midFraction=0.5. Zooming in by 1.5 gives
        // newZ=1.5 and scrollOffset = 0.5*1500 - 500 = 250, which lies within 0..500, so the
        // centre sample stays centred.
        val w = canvasWidth.coerceAtLeast(1f)
        val oldZ = zoomLevel
        val newZ = (oldZ * factor).coerceIn(1f, 10f)
        val midFraction = (w / 2 + scrollOffset) / (w * oldZ)
        zoomLevel = newZ
        scrollOffset = (midFraction * w * newZ - w / 2)
            .coerceIn(0f, (w * newZ - w).coerceAtLeast(0f))
    }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(dim.waveformHeight)
            .pointerInput(Unit) {
                // The loop runs for the whole life of the composable and handles each event type
                // by hand.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        val w = size.width.toFloat()
                        // This keeps zoomBy working with the current width even when no frame has
                        // been drawn since a resize.
                        canvasWidth = w
                        when (event.type) {
                            // Desktop mouse scroll wheel for zoom
                            PointerEventType.Scroll -> {
                                val scrollDelta = event.changes.firstOrNull()?.scrollDelta?.y ?: 0f
                                val mouseX = event.changes.firstOrNull()?.position?.x ?: w / 2
                                val oldZoom = zoomLevel
                                // A positive y delta (scrolling down) zooms out. Example: zoom 2
                                // with delta 1 gives 1.7.
                                zoomLevel = (zoomLevel - scrollDelta * 0.3f).coerceIn(1f, 10f)
                                // Adjust scroll so zoom centers on mouse position
                                val mouseFraction = (mouseX + scrollOffset) / (w * oldZoom)
                                // The sample under the mouse stays fixed. Example: w=1000,
                                // oldZoom=1, mouseX=250, scrollOffset=0 gives mouseFraction 0.25.
                                // At zoom 1.3, scrollOffset = 0.25*1300 - 250 = 75.
                                scrollOffset = (mouseFraction * w * zoomLevel - mouseX).coerceIn(0f, (w * zoomLevel - w).coerceAtLeast(0f))
                                event.changes.forEach { it.consume() }
                            }
                            PointerEventType.Press -> {
                                // Don't consume here; just detect which handle is
                                // closest and claim ownership via the arbiter.
                                if (event.changes.size >= 2) continue // let pinch handler take it

                                // Only the first pointer decides the drag target.
                                val touch = event.changes.firstOrNull() ?: continue
                                val pos = touch.position
                                val totalWidth = w * zoomLevel
                                // These are the handles' screen x positions under the current zoom
                                // and scroll. They can be negative or beyond w when the handles
                                // are scrolled out of view.
                                val startXVis = currentTrimStart * totalWidth - scrollOffset
                                val endXVis = currentTrimEnd * totalWidth - scrollOffset
                                val hitArea = w * currentHitAreaFraction

                                // Whether the finger is near either trim handle
                                val nearHandle = (pos.x - startXVis).let { kotlin.math.abs(it) < hitArea * 1.5f } ||
                                    (pos.x - endXVis).let { kotlin.math.abs(it) < hitArea * 1.5f }

                                // In touch mode while zoomed, a press away from both handles pans
                                // instead of grabbing one. With a mouse, or at zoom 1, every press
                                // grabs a handle.
                                if (touchModeNow && zoomLevel > 1.01f && !nearHandle) {
                                    dragging = "pan"
                                } else {
                                    // Checks run in this order: start within hitArea and nearer
                                    // than end, then end within hitArea, then each within 1.5x,
                                    // and finally whichever side of their midpoint the press is
                                    // on. A far-away press therefore still grabs a handle, and
                                    // that handle jumps to the finger on the next Move. Example:
                                    // start 100, end 900, press 300 with hitArea 50 gives midpoint
                                    // 500, so "start".
                                    dragging = when {
                                        kotlin.math.abs(pos.x - startXVis) < hitArea &&
                                        kotlin.math.abs(pos.x - startXVis) < kotlin.math.abs(pos.x - endXVis) -> "start"
                                        kotlin.math.abs(pos.x - endXVis) < hitArea -> "end"
                                        // Wider fallback within 1.5x hit area
                                        kotlin.math.abs(pos.x - startXVis) < hitArea * 1.5f -> "start"
                                        kotlin.math.abs(pos.x - endXVis) < hitArea * 1.5f -> "end"
                                        else -> if (pos.x < (startXVis + endXVis) / 2) "start" else "end"
                                    }
                                }

                                // Claim this pointer ID so others know the handle owns it
                                event.changes.firstOrNull()?.let { firstTouch ->
                                    FingerGestureArbiter.claim(firstTouch.id)
                                }
                            }
                            // Two-finger moves are checked first, so a pinch overrides any
                            // one-finger drag already in progress.
                            PointerEventType.Move -> {
                                // Multi-touch: pinch-to-zoom + two-finger pan
                                if (event.changes.size >= 2) {
                                    val t1 = event.changes[0].position
                                    val t2 = event.changes[1].position
                                    val p1 = event.changes[0].previousPosition
                                    val p2 = event.changes[1].previousPosition
                                    val distCurrent = kotlin.math.abs(t1.x - t2.x)
                                    val distPrevious = kotlin.math.abs(p1.x - p2.x)
                                    // Only the horizontal spread between the fingers is measured.
                                    // The 10px floor avoids huge scale factors when the fingers
                                    // are nearly stacked vertically.
                                    if (distPrevious > 10f && distCurrent > 10f) {
                                        val scaleFactor = distCurrent / distPrevious
                                        val midX = (t1.x + t2.x) / 2
                                        val oldZoom = zoomLevel
                                        zoomLevel = (zoomLevel * scaleFactor).coerceIn(1f, 10f)
                                        val midFraction = (midX + scrollOffset) / (w * oldZoom)
                                        scrollOffset = (midFraction * w * zoomLevel - midX).coerceIn(0f, (w * zoomLevel - w).coerceAtLeast(0f))
                                    }
                                    // The pan uses the average horizontal motion of both fingers
                                    // and is applied after the zoom, on the already-rescaled
                                    // offset.
                                    val dx = (t1.x - p1.x + t2.x - p2.x) / 2
                                    scrollOffset = (scrollOffset - dx).coerceIn(0f, (w * zoomLevel - w).coerceAtLeast(0f))
                                    event.changes.forEach { it.consume() }
                                    // Clearing the target means that lifting one finger does not
                                    // resume a handle drag. A fresh Press is needed.
                                    dragging = null
                                    continue
                                }
                                if (dragging == "pan") {
                                    val touch = event.changes.firstOrNull() ?: continue
                                    val dx = touch.position.x - touch.previousPosition.x
                                    scrollOffset = (scrollOffset - dx).coerceIn(0f, (w * zoomLevel - w).coerceAtLeast(0f))
                                    event.changes.forEach { it.consume() }
                                    continue
                                }
                                if (dragging != null) {
                                    val touch = event.changes.firstOrNull() ?: continue
                                    val pos = touch.position
                                    // Example: w=1000, zoom 2, scrollOffset 500, touch at x=250
                                    // gives (250+500)/2000 = 0.375.
                                    val fraction = ((pos.x + scrollOffset) / (w * zoomLevel)).coerceIn(0f, 1f)
                                    // A 0.01 gap keeps start below end. A move that would close
                                    // the gap is dropped rather than clamped, so the handle stops
                                    // at its last accepted position.
                                    when (dragging) {
                                        "start" -> if (fraction < currentTrimEnd - 0.01f) onTrimStartChanged(fraction)
                                        "end" -> if (fraction > currentTrimStart + 0.01f) onTrimEndChanged(fraction)
                                    }
                                    event.changes.forEach { it.consume() }
                                }
                            }
                            // Any Release ends the current drag or pan.
                            PointerEventType.Release -> dragging = null
                            else -> {}
                        }
                    }
                }
            }
    ) {
        val w = size.width
        val h = size.height
        // This records the drawn width for zoomBy and the pointer handler.
        canvasWidth = w
        val barCount = amplitudes.size
        // With no amplitudes, nothing is drawn at all, including the handles and the cursor.
        if (barCount == 0) return@Canvas

        // Zoom-aware bar rendering
        val effectiveWidth = w * zoomLevel
        // Example: w=1000, zoom 2 and 400 samples give 5px per bar.
        val barWidth = effectiveWidth / barCount
        val centerY = h / 2

        // Only draw visible bars (performance optimization for zoomed views)
        val firstVisible = ((scrollOffset / barWidth).toInt() - 1).coerceAtLeast(0)
        val lastVisible = (((scrollOffset + w) / barWidth).toInt() + 1).coerceAtMost(barCount - 1)

        for (i in firstVisible..lastVisible) {
            val amp = amplitudes[i]
            val x = i * barWidth - scrollOffset
            // The bar's left edge decides its colour, and bars exactly on a handle count as inside
            // the trim.
            val fraction = i.toFloat() / barCount

            val color = if (fraction in trimStartFraction..trimEndFraction) {
                ActiveColor
            } else {
                InactiveColor
            }

            // Bars are centred vertically. The 1px minimum keeps silent samples visible, and the
            // 0.8 width leaves a gap between bars.
            val barH = amp * (h * 0.9f)
            drawRect(
                color = color,
                topLeft = Offset(x, centerY - barH / 2),
                size = Size(barWidth * 0.8f, barH.coerceAtLeast(1f))
            )
        }

        // Trim handles
        val startX = trimStartFraction * effectiveWidth - scrollOffset
        val endX = trimEndFraction * effectiveWidth - scrollOffset
        // Each handle is a 3dp vertical line the full canvas height with a dot at mid-height,
        // whose radius comes from the touch dimensions.
        val handleWidth = 3.dp.toPx()
        val dotRadius = dim.waveformHandleRadius.toPx()

        drawRect(HandleColor, Offset(startX - handleWidth / 2, 0f),
            Size(handleWidth, h))
        drawCircle(HandleColor, dotRadius, Offset(startX, centerY))
        drawRect(HandleColor, Offset(endX - handleWidth / 2, 0f),
            Size(handleWidth, h))
        drawCircle(HandleColor, dotRadius, Offset(endX, centerY))

        // Playback cursor
        if (playbackProgress > 0f) {
            // The cursor is drawn only when progress is above zero, and its 1.5dp line starts
            // 0.5dp left of the exact position.
            val cursorX = playbackProgress * effectiveWidth - scrollOffset
            drawRect(CursorColor, Offset(cursorX - 0.5.dp.toPx(), 0f),
                Size(1.5f.dp.toPx(), h))
        }
    }

    // Touch-mode zoom controls
    if (isTouchMode) {
        // The buttons exist only in touch mode, where the mouse wheel is not available for
        // zooming.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 1.01 and 9.99 thresholds tolerate float drift from repeated multiplying and
            // dividing by 1.5, which may not land exactly on 1 or 10.
            IconButton(
                onClick = { zoomBy(1f / 1.5f) },
                enabled = zoomLevel > 1.01f,
                modifier = Modifier.size(48.dp)
            ) { Icon(Icons.Default.Remove, contentDescription = "Zoom out") }
            // This resets both the zoom and the scroll, returning the view to the whole clip.
            IconButton(
                onClick = { zoomLevel = 1f; scrollOffset = 0f },
                enabled = zoomLevel > 1.01f,
                modifier = Modifier.size(48.dp)
            ) { Icon(Icons.Default.FitScreen, contentDescription = "Fit waveform") }
            IconButton(
                onClick = { zoomBy(1.5f) },
                enabled = zoomLevel < 9.99f,
                modifier = Modifier.size(48.dp)
            ) { Icon(Icons.Default.Add, contentDescription = "Zoom in") }
        }
    }
    }
}
