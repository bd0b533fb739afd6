/*
 * Stateless Compose building blocks for the desktop UI: song cards, setlist slot tiles, a
 * connection status strip, an audio seek bar and a playback control bar. None of them uses
 * remember or holds state. They draw purely from their arguments and pass every click or seek back
 * to the caller through lambdas, so the screen changes only when the caller recomposes with new
 * values. Colours come from theme constants imported under lowercase aliases. Touch-target sizes
 * are read from LocalTouchDimensions, and on-screen strings are looked up by key through S.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.network.protocol.PlaybackState
import com.ixvira.desktop.ui.theme.LocalTouchDimensions
import com.ixvira.desktop.ui.theme.Green as green
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.ui.theme.Purple80 as purple80
import com.ixvira.desktop.ui.theme.Red as red
import com.ixvira.desktop.ui.theme.Teal40 as teal40
import com.ixvira.desktop.ui.theme.Teal80 as teal80

/**
 * Renders one song as a 72dp-high card. Its active look comes from a teal background plus a teal
 * border. Whether the audio or click-track icons appear is decided only by the hasAudio and
 * hasMidi flags the caller passes, not by anything read from the song.
 */
@Composable
fun SongButton(
    song: SongEntity,
    isActive: Boolean,
    hasAudio: Boolean,
    hasMidi: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // An inactive card keeps the same 2dp border, only transparent, so toggling isActive changes
    // colours without changing the card's size or content position.
    val bgColor = if (isActive) teal40 else MaterialTheme.colorScheme.surfaceVariant
    val borderColor = if (isActive) teal80 else Color.Transparent

    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(72.dp)
            .border(2.dp, borderColor, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = bgColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The weight(1f) lets the title absorb all spare width and shrink first. A long title
            // is cut to one ellipsized line, so the key/BPM badge and the icons to its right stay
            // fully visible.
            Text(
                text = song.title,
                style = MaterialTheme.typography.titleMedium,
                color = if (isActive) Color.White else MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )

            Spacer(Modifier.width(12.dp))

            Surface(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                // Badge text is built from the song's rootKey and bpm. For example, a rootKey that
                // prints as Am with bpm 120 renders "Am | 120 BPM".
                Text(
                    text = "${song.rootKey} | ${song.bpm} BPM",
                    style = MaterialTheme.typography.labelLarge,
                    color = Color.Gray,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }

            // The spacer lives inside the condition, so a song without audio leaves no stray 8dp
            // gap after the badge.
            if (hasAudio) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    imageVector = Icons.Default.MusicNote,
                    contentDescription = "Has audio",
                    modifier = Modifier.size(20.dp),
                    tint = green
                )
            }

            // This uses a 4dp gap rather than 8dp. When both icons show they sit close together,
            // and when only this one shows, the 4dp gap follows the badge directly.
            if (hasMidi) {
                Spacer(Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.Piano,
                    contentDescription = "Has click track",
                    modifier = Modifier.size(20.dp),
                    tint = purple80
                )
            }
        }
    }
}

/**
 * Renders a square setlist slot tile labelled with a localized "set" caption above the slot
 * number. Tapping is forwarded unchanged through onClick.
 */
@Composable
fun SlotButton(
    slotNumber: Int,
    isActive: Boolean,
    hasSetlist: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The branches are checked in order, so isActive wins over hasSetlist: an active slot is teal
    // even if it holds no setlist. An inactive slot is surfaceVariant when it has a setlist and
    // plain surface when empty.
    val bgColor = when {
        isActive -> teal40
        hasSetlist -> MaterialTheme.colorScheme.surfaceVariant
        else -> MaterialTheme.colorScheme.surface
    }

    // The tile size comes from the theme-provided touch dimensions. The clip is applied before
    // clickable, so the press ripple stays inside the rounded 12dp corners.
    val touchDims = LocalTouchDimensions.current
    Surface(
        modifier = modifier
            .size(touchDims.slotButtonSize)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = bgColor
    ) {
        Box(contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = S("set"),
                    color = if (isActive) Color.White else Color.Gray,
                    fontSize = 10.sp
                )
                // The number is drawn with string interpolation exactly as given, so slot 0 or a
                // negative value would be shown as is.
                Text(
                    text = "$slotNumber",
                    style = MaterialTheme.typography.titleMedium,
                    color = if (isActive) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Builds the top status strip. The left side shows a coloured dot and a text describing the
 * connection mode. The right side shows optional drummer and autoplay badges, labelled "you" when
 * the owning device id equals myDeviceId.
 */
@Composable
fun ConnectionStatusBar(
    isHost: Boolean,
    isConnected: Boolean,
    isReconnecting: Boolean = false,
    isDisconnecting: Boolean = false,
    wentOffline: Boolean = false,
    reconnectAttempt: Int = 0,
    reconnectMaxAttempts: Int = 0,
    clientCount: Int,
    drummerDeviceId: String?,
    continuousPlayDeviceId: String? = null,
    myDeviceId: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Left: Status indicator
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The dot colour is chosen in this order: disconnecting is gray, wentOffline is
            // orange, isConnected is green, isReconnecting is orange, and anything else is red. A
            // device that is both connected and reconnecting therefore shows a green dot.
            val dotColor = when {
                isDisconnecting -> Color.Gray
                wentOffline -> orange
                isConnected -> green
                isReconnecting -> orange
                else -> red
            }
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(dotColor)
            )
            Spacer(Modifier.width(8.dp))
            // The label follows a different precedence from the dot: disconnecting, then offline,
            // then reconnecting, then the host/client mode. So isConnected by itself never changes
            // the text.
            if (isDisconnecting) {
                Text(S("comp_disconnecting"), color = Color.Gray, style = MaterialTheme.typography.labelLarge)
            } else if (wentOffline) {
                Text(S("comp_offline"), color = orange, style = MaterialTheme.typography.labelLarge)
            } else if (isReconnecting) {
                // reconnectAttempt and reconnectMaxAttempts are passed to String.format in that
                // order, to fill whatever placeholders the localized "comp_reconnecting" pattern
                // contains. For example, attempt 2 with max 5 supplies 2 then 5.
                Text(String.format(S("comp_reconnecting"), reconnectAttempt, reconnectMaxAttempts), color = orange, style = MaterialTheme.typography.labelLarge)
            } else {
                val modeLabel = if (isHost) S("comp_host") else S("comp_client")
                Text(modeLabel, color = if (isHost) orange else MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
                // Only the host shows the client count, formatted into the localized
                // "comp_connected" pattern. Clients see just their mode label.
                if (isHost) {
                    Spacer(Modifier.width(8.dp))
                    Text(String.format(S("comp_connected"), clientCount), color = Color.Gray, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        // Right: Drummer / Autoplay indicators
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A non-null drummerDeviceId is enough to show the badge. The id is compared with
            // myDeviceId only to choose between the "you" and generic label keys.
            if (drummerDeviceId != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Default.Sensors,
                        contentDescription = "Drummer",
                        modifier = Modifier.size(16.dp),
                        tint = purple80
                    )
                    Spacer(Modifier.width(4.dp))
                    val label = if (drummerDeviceId == myDeviceId) S("comp_drummer_you") else S("comp_drummer")
                    Text(label, color = purple80, fontSize = 12.sp, style = MaterialTheme.typography.labelLarge)
                }
            }
            // This mirrors the drummer badge for continuous play, using the autoplay icon and
            // label keys and the teal colour.
            if (continuousPlayDeviceId != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Default.QueueMusic,
                        contentDescription = "Autoplay",
                        modifier = Modifier.size(16.dp),
                        tint = teal40
                    )
                    Spacer(Modifier.width(4.dp))
                    val label = if (continuousPlayDeviceId == myDeviceId) S("comp_autoplay_you") else S("comp_autoplay")
                    Text(label, color = teal40, fontSize = 12.sp, style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}

/**
 * Shows a seek slider with elapsed and total time underneath. The slider value is the caller's
 * progress, and onSeek receives the slider's new value while dragging.
 */
@Composable
fun AudioProgressBar(
    progress: Float,
    durationMs: Long,
    positionMs: Long,
    onSeek: (Float) -> Unit,
    seekable: Boolean = true,
    modifier: Modifier = Modifier
) {
    // A zero or negative duration returns before any layout is emitted, so unknown or empty tracks
    // take up no space at all.
    if (durationMs <= 0) return

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        val touchDims = LocalTouchDimensions.current
        // The Slider's default range of 0 to 1 is used, so progress is expected as a fraction of
        // the track, and the values sent to onSeek are fractions too, not milliseconds.
        Slider(
            value = progress,
            onValueChange = { if (seekable) onSeek(it) },
            modifier = Modifier
                .fillMaxWidth()
                .height(touchDims.buttonHeight),
            enabled = seekable,
            colors = SliderDefaults.colors(
                thumbColor = if (seekable) teal40 else Color.Gray,
                activeTrackColor = if (seekable) teal40 else teal40.copy(alpha = 0.5f),
                inactiveTrackColor = MaterialTheme.colorScheme.surfaceVariant
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Position is drawn on the left and total duration on the right. Both use formatMs
            // independently of the progress value, so the times and the slider can disagree if the
            // caller passes inconsistent numbers.
            Text(formatMs(positionMs), color = Color.Gray, fontSize = 11.sp)
            Text(formatMs(durationMs), color = Color.Gray, fontSize = 11.sp)
        }
    }
}

/**
 * Converts milliseconds to m:ss using integer division, which truncates partial seconds. For
 * example, 125999 ms becomes 125 s, which gives "2:05". Minutes are never rolled into hours:
 * 3723000 ms gives "62:03".
 */
private fun formatMs(ms: Long): String {
    val totalSec = ms / 1000
    val min = totalSec / 60
    val sec = totalSec % 60
    return "%d:%02d".format(min, sec)
}

/**
 * Bottom control bar showing the current BPM, a playing/paused chip, an autoplay toggle, a
 * pause-or-resume button and a stop button. It only reports taps through callbacks and never
 * changes playbackState itself.
 */
@Composable
fun PlaybackBar(
    playbackState: PlaybackState,
    currentBpm: Int,
    isContinuousPlayActive: Boolean = false,
    isContinuousPlayOwner: Boolean = false,
    canPlay: Boolean = true,
    onPauseClick: () -> Unit,
    onResumeClick: () -> Unit,
    onStopClick: () -> Unit,
    onContinuousPlayClick: (() -> Unit)? = {},
    modifier: Modifier = Modifier
) {
    // Only PLAYING and PAUSED are told apart here. Every other PlaybackState value is treated the
    // same way: no chip colour, no text and no pause/resume button.
    val isPlaying = playbackState == PlaybackState.PLAYING
    val isPaused = playbackState == PlaybackState.PAUSED

    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // BPM indicator
            Column {
                Text("BPM", color = Color.Gray, fontSize = 10.sp)
                Text(
                    text = "$currentBpm",
                    style = MaterialTheme.typography.headlineMedium,
                    color = orange,
                    fontWeight = FontWeight.Bold
                )
            }

            // Playback state indicator
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = when {
                    isPlaying -> green.copy(alpha = 0.2f)
                    isPaused -> orange.copy(alpha = 0.2f)
                    else -> Color.Transparent
                }
            ) {
                // For other states the text is empty and transparent, but it keeps its 12dp by 6dp
                // padding. The chip therefore still takes a small slot in the SpaceBetween row.
                val stateText = when {
                    isPlaying -> S("comp_playing")
                    isPaused -> S("comp_paused")
                    else -> ""
                }
                Text(
                    text = stateText,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = when {
                        isPlaying -> green
                        isPaused -> orange
                        else -> Color.Transparent
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium
                )
            }

            // Control buttons
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Continuous play toggle
                IconButton(onClick = { if (canPlay) onContinuousPlayClick?.invoke() }, enabled = canPlay) {
                    // The tap reaches onContinuousPlayClick only when canPlay is true, and a null
                    // callback makes the tap do nothing. The tint is teal only for the owning
                    // device. Active-but-not-owner and inactive both show plain gray, while a
                    // disabled button shows faded gray.
                    Icon(
                        imageVector = Icons.Default.QueueMusic,
                        contentDescription = "Autoplay",
                        tint = when {
                            !canPlay -> Color.Gray.copy(alpha = 0.4f)
                            isContinuousPlayOwner -> teal40
                            isContinuousPlayActive -> Color.Gray
                            else -> Color.Gray
                        }
                    )
                }

                // Playing shows an orange Pause button and paused shows a green Resume button.
                // These are mutually exclusive, and neither appears in any other state.
                if (isPlaying) {
                    Button(
                        onClick = onPauseClick,
                        modifier = Modifier.height(LocalTouchDimensions.current.buttonHeight),
                        colors = ButtonDefaults.buttonColors(containerColor = orange),
                        shape = RoundedCornerShape(12.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp)
                    ) {
                        Icon(Icons.Default.Pause, contentDescription = null, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(S("comp_pause"), style = MaterialTheme.typography.labelLarge)
                    }
                } else if (isPaused) {
                    Button(
                        onClick = onResumeClick,
                        modifier = Modifier.height(LocalTouchDimensions.current.buttonHeight),
                        colors = ButtonDefaults.buttonColors(containerColor = green),
                        shape = RoundedCornerShape(12.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp)
                    ) {
                        Icon(Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(S("comp_resume"), style = MaterialTheme.typography.labelLarge)
                    }
                }

                // The Stop button is rendered in every playback state and is not gated by canPlay,
                // so onStopClick can fire even when nothing is playing.
                Button(
                    onClick = onStopClick,
                    modifier = Modifier.height(LocalTouchDimensions.current.buttonHeight),
                    colors = ButtonDefaults.buttonColors(containerColor = red),
                    shape = RoundedCornerShape(12.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp)
                ) {
                    Icon(Icons.Default.Stop, contentDescription = null, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(S("comp_stop"), style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
