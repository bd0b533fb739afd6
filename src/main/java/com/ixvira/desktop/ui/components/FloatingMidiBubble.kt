/*
 * Draws a draggable round MIDI status bubble that expands into a panel listing devices to connect
 * to, or a disconnect button when one is connected. Position, expansion, drag state and the
 * measured parent size live in remembered State holders. These holders are handed to the gesture
 * code and to clampOffset, so dragging, collapsing and re-clamping all act on the same values. On
 * every placement the bubble's offset is clamped to the parent's measured bounds. The panel opens
 * below the bubble, right-aligned to it.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cable
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.midi.MidiConnectionState
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.theme.LocalTouchMode
import javax.sound.midi.MidiDevice
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * The bubble's border, icon and badge use teal when connected and amber otherwise; red marks the
 * disconnect button.
 */
private val ArpTeal = Color(0xFF26C6DA)
private val Amber = Color(0xFFFFB300)
private val DangerRed = Color(0xFFE53935)
private val DarkSurface = Color(0xFF1E1E1E)
private val DarkSurfaceVariant = Color(0xFF2C2C2C)

@Composable
fun FloatingMidiBubble(
    availableDevices: List<MidiDevice.Info>,
    midiState: MidiConnectionState,
    connectedDeviceName: String?,
    onConnect: (MidiDevice.Info) -> Unit,
    onDisconnect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no devices nothing is drawn at all, so the bubble shows up only once at least one
    // device is listed.
    if (availableDevices.isEmpty()) return

    val density = LocalDensity.current
    // It starts below the trial banner and the screens' title rows (Setlists' +, Songs' Add Song)
    // and above Home's first card, so it covers no control until it is dragged.
    val offsetState = remember { mutableStateOf(Offset(0f, with(density) { 56.dp.toPx() })) }
    val offset by offsetState
    // Opening and closing the panel goes through this holder, which the gesture code and the
    // panel's button handlers all receive.
    val expandedState = remember { mutableStateOf(false) }
    val expanded by expandedState
    val isDraggingState = remember { mutableStateOf(false) }
    val isDragging by isDraggingState
    val isTouchMode = LocalTouchMode.current

    // Stays IntSize.Zero until the first layout pass reports the parent's size; clampOffset leaves
    // the offset untouched while it is zero.
    val parentSizeState = remember { mutableStateOf(IntSize.Zero) }
    var parentSize by parentSizeState

    val bubbleSize = 52.dp
    val bubblePx = with(density) { bubbleSize.toPx() }

    // Any state other than CONNECTED, CONNECTING included, counts as not connected, so the device
    // list stays visible while a connection is in progress.
    val connected = midiState == MidiConnectionState.CONNECTED

    Box(
        modifier = modifier
            .onGloballyPositioned { coordinates ->
                val parent = coordinates.parentLayoutCoordinates
                // Writes only when the size has changed, so an unchanged layout does not trigger a
                // fresh state write and another placement.
                if (parent != null && parent.size != parentSize) parentSize = parent.size
            }
            .offset { clampOffset(bubblePx, parentSizeState, offset).let { IntOffset(it.x.toInt(), it.y.toInt()) } }
            .alpha(if (!isDragging && !expanded) 0.7f else 1f),
        contentAlignment = Alignment.TopStart,
    ) {
        // Aligning to End keeps the bubble at the right edge of the column when the wider panel is
        // open, so the panel hangs below and to the left of it.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            // Collapsed bubble
            Box(
                modifier = Modifier
                    .size(bubbleSize)
                    .clip(CircleShape)
                    .background(DarkSurface)
                    .border(2.dp, if (connected) ArpTeal else Amber, CircleShape)
                    .pointerInput(isTouchMode) {
                        // A larger movement threshold on touch screens keeps a slightly shaky tap
                        // from turning into a drag; the dp-to-pixel conversion uses the pointer
                        // scope's density.
                        val dragThreshold = if (isTouchMode) 10.dp.toPx() else 3.dp.toPx()
                        awaitEachGesture {
                            // The State holders are passed instead of their current values,
                            // because this gesture block only restarts when isTouchMode changes
                            // and captured values would go stale.
                            awaitBubbleDragGesture(dragThreshold, expandedState, isDraggingState, offsetState, bubblePx, parentSizeState)
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (connected) Icons.Filled.Piano else Icons.Filled.Cable,
                    contentDescription = "MIDI",
                    modifier = Modifier.size(26.dp),
                    tint = if (connected) ArpTeal else Amber,
                )
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(3.dp)
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(if (connected) ArpTeal else Amber)
                        .border(1.dp, DarkSurface, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Connected with a name, the badge shows its first letter in uppercase ("keys"
                    // gives "K"). Not connected with more than one device, it shows the count (3
                    // devices gives "3"). Otherwise the label is empty and no text is drawn.
                    val label = when {
                        // An empty device name yields no first character, so the elvis falls back
                        // to an empty label.
                        connected && connectedDeviceName != null -> connectedDeviceName.firstOrNull()?.uppercaseChar()?.toString() ?: ""
                        !connected && availableDevices.size > 1 -> availableDevices.size.toString()
                        else -> ""
                    }
                    if (label.isNotEmpty()) Text(text = label, color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Expanded panel
            if (expanded) {
                Spacer(Modifier.height(6.dp))
                // The panel width is held between 240dp and 320dp, so long device names wrap or
                // get clipped rather than stretching the panel.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = DarkSurface,
                    tonalElevation = 8.dp,
                    shadowElevation = 8.dp,
                    modifier = Modifier.widthIn(min = 240.dp, max = 320.dp),
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = if (connected) connectedDeviceName ?: "Connected" else "Select a MIDI device",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The click handler is built from expandedState, so closing acts on
                            // the same holder that the gesture code uses to open the panel.
                            IconButton(onClick = CollapseBubble(expandedState), modifier = Modifier.size(24.dp)) {
                                Icon(Icons.Filled.Close, "Close", modifier = Modifier.size(12.dp), tint = Color.Gray)
                            }
                        }

                        Spacer(Modifier.height(8.dp))

                        if (connected) {
                            Text(text = "Status: Connected", color = ArpTeal, fontSize = 11.sp)
                            Spacer(Modifier.height(10.dp))
                            // This handler receives both the disconnect callback and the expansion
                            // holder.
                            Button(
                                onClick = DisconnectAndCollapse(onDisconnect, expandedState),
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = DangerRed,
                                    contentColor = Color.White,
                                ),
                            ) {
                                Text(text = "Disconnect")
                            }
                        } else {
                            val devicesScrollState = rememberScrollState()
                            // The device list has a fixed 180dp height and scrolls inside it, so
                            // the panel's height does not grow with the number of devices.
                            Column(
                                modifier = Modifier
                                    .height(180.dp)
                                    .fingerVerticalScroll(devicesScrollState),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                for (device in availableDevices) {
                                    DeviceRow(
                                        name = device.name.ifBlank { device.description.ifBlank { "Unknown MIDI Device" } },
                                        onClick = ConnectAndCollapse(onConnect, device, expandedState),
                                    )
                                }
                            }
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = if (midiState == MidiConnectionState.CONNECTING) "Connecting..." else "Tap a device to connect",
                                color = Color.Gray,
                                fontSize = 10.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DeviceRow(name: String, onClick: () -> Unit) {
    // The whole row surface is clickable, not just the "Connect" label.
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = DarkSurfaceVariant,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Piano, null, modifier = Modifier.size(16.dp), tint = ArpTeal)
            Spacer(Modifier.width(8.dp))
            // The weight gives the name whatever width is left, keeping the "Connect" label pinned
            // to the row's end.
            Text(text = name, modifier = Modifier.weight(1f), color = Color.White, fontSize = 12.sp)
            Text(text = "Connect", color = ArpTeal, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Keeps the bubble inside the parent's bounds; horizontal offsets run leftwards (negative x).
 */
internal fun clampOffset(bubbleSizePx: Float, parentSize: State<IntSize>, offset: Offset): Offset {
    // The size is read through the State holder, so calling this from the offset lambda records a
    // read that triggers re-placement when the parent size changes.
    val size = parentSize.value
    // Before the parent has been measured, both dimensions are zero and the offset is returned as
    // is.
    if (size.width > 0 && size.height > 0) {
        // Clamping at zero keeps the range valid when the parent is smaller than the bubble;
        // without it coerceIn would get a minimum above its maximum and throw. Example: width 400
        // and bubble 52 give maxLeft 348, so x is held between -348 and 0.
        val maxLeft = (size.width - bubbleSizePx).coerceAtLeast(0f)
        val maxDown = (size.height - bubbleSizePx).coerceAtLeast(0f)
        // x runs from 0 at the right edge down to -maxLeft at the left, while y runs from 0 down
        // to maxDown. With height 600 and bubble 52, a y of 700 becomes 548.
        return Offset(offset.x.coerceIn(-maxLeft, 0f), offset.y.coerceIn(0f, maxDown))
    }
    return offset
}
