/*
 * Renders the desktop sample trimmer screen. The user picks an audio file, sets a trim range on
 * its waveform, adjusts pitch and speed, previews the result and exports it. The composable keeps
 * a DesktopTrimmerViewModel in remember and reads each of its state flows through collectAsState.
 * Every user action goes back to that viewmodel as a method call, so the UI holds no audio state
 * of its own beyond the guide flag. The shared DesktopViewModel is used only for navigation and
 * for recording that the guide has been seen. Loaded audio is judged by a non-empty waveform, and
 * that flag gates most controls; the trimmer viewmodel is destroyed when the screen leaves
 * composition.
 */
package com.ixvira.desktop.ui.screens.trimmer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.audio.DesktopFFmpegHelper
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.fingerVerticalScroll
import com.ixvira.desktop.ui.components.SampleTrimmerGuideDialog
import com.ixvira.desktop.ui.theme.Teal40
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import kotlinx.coroutines.delay

@Composable
fun SampleTrimmerScreen(viewModel: DesktopViewModel) {
    // The trimmer viewmodel is created each time this screen enters composition and is not handed
    // to any other screen. The DisposableEffect below pairs with this by calling destroy when the
    // screen leaves, so each visit starts from a new instance.
    val vm = remember { DesktopTrimmerViewModel() }

    // Each collectAsState subscribes to one flow of the trimmer viewmodel and recomposes this
    // screen when that value changes. The delegated vals below are read-only values for the
    // current composition.
    val sourceFileName by vm.sourceFileName.collectAsState()
    val audioDurationMs by vm.audioDurationMs.collectAsState()
    val waveformAmplitudes by vm.waveformAmplitudes.collectAsState()
    val waveformLoading by vm.waveformLoading.collectAsState()
    val trimStartFraction by vm.trimStartFraction.collectAsState()
    val trimEndFraction by vm.trimEndFraction.collectAsState()
    val pitchSemitones by vm.pitchSemitones.collectAsState()
    val speedPercent by vm.speedPercent.collectAsState()
    val isPreviewPlaying by vm.isPreviewPlaying.collectAsState()
    val previewProgress by vm.previewProgress.collectAsState()
    val exportFileName by vm.exportFileName.collectAsState()
    val outputFolder by vm.outputFolder.collectAsState()
    val isExporting by vm.isExporting.collectAsState()
    val exportResult by vm.exportResult.collectAsState()
    val detectedBpm by vm.detectedBpm.collectAsState()
    val detectedKey by vm.detectedKey.collectAsState()
    val isAnalyzing by vm.isAnalyzing.collectAsState()
    val loadError by vm.loadError.collectAsState()

    // Loaded audio is inferred from the waveform rather than from the file name or duration. So
    // while a file is still decoding, or after a load that produced no amplitudes, the dependent
    // controls stay disabled even if sourceFileName is already set.
    val hasAudio = waveformAmplitudes.isNotEmpty()
    // The FFmpeg check runs once on first composition and is cached for the life of the screen. It
    // drives both the warning card and the export button's enabled state.
    val ffmpegAvailable = remember { DesktopFFmpegHelper.isAvailable() }

    val guideShown by viewModel.guideShown.collectAsState()
    // A missing key counts as not seen, because only an explicit true passes this comparison.
    val guideSeen = guideShown["guideTrimmer"] == true
    // The initial value comes from guideSeen only on the first composition. Later updates to
    // guideShown neither reopen nor close the dialog; only the dismiss callback and the help
    // button change it.
    var showGuide by remember { mutableStateOf(!guideSeen) }

    if (showGuide) {
        // Dismissing closes the dialog locally and records SAMPLE_TRIMMER as seen in the shared
        // viewmodel.
        SampleTrimmerGuideDialog { showGuide = false; viewModel.markGuideSeen(Screen.SAMPLE_TRIMMER) }
    }

    // Auto-dismiss export result
    LaunchedEffect(exportResult) {
        // The effect restarts whenever exportResult changes, which cancels any pending delay. A
        // new result arriving within three seconds therefore gets its own full 3000 ms before
        // clearExportResult runs. When the value is cleared to null, the effect runs once more and
        // does nothing.
        if (exportResult != null) {
            delay(3000)
            vm.clearExportResult()
        }
    }

    // Keyed on Unit, so the effect is set up once and onDispose runs only when the screen leaves
    // composition.
    DisposableEffect(Unit) { onDispose { vm.destroy() } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header with back button
        Surface(tonalElevation = 2.dp) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Preview playback is stopped before navigating back, so stopping does not depend
                // on the disposal path alone.
                IconButton(onClick = { vm.stopPreview(); viewModel.goBack() }) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
                Text(
                    S("trimmer_title"),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                // The help button reopens the guide even after it was seen; closing it again calls
                // markGuideSeen again.
                IconButton(onClick = { showGuide = true }) {
                    Icon(Icons.Default.HelpOutline, contentDescription = "?")
                }
            }
        }

        // Everything below the header scrolls as one column, so the header row with the back and
        // help buttons stays in place however long the step cards get.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .fingerVerticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // FFmpeg warning
            if (!ffmpegAvailable) {
                // Shown only when the cached FFmpeg check failed. In that case export is disabled,
                // while file picking, preview and the sliders are not gated by it on this screen.
                Card(
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0)),
                ) {
                    Text(
                        S("trimmer_ffmpeg_not_found"),
                        modifier = Modifier.padding(12.dp),
                        color = Color(0xFFE65100),
                        fontSize = 13.sp,
                    )
                }
            }

            // Step 1: File selection
            Card(shape = RoundedCornerShape(12.dp)) {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // File picking is always enabled and is not gated by hasAudio, isExporting
                        // or the FFmpeg check.
                        Button(
                            onClick = { vm.pickAudioFile() },
                            colors = ButtonDefaults.buttonColors(containerColor = Teal40),
                        ) {
                            Icon(Icons.Default.AudioFile, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(4.dp))
                            Text(S("trimmer_pick_audio"))
                        }
                        Spacer(Modifier.width(12.dp))
                        // An empty name falls back to a grey placeholder. weight(1f) lets a long
                        // file name take the remaining row width beside the button.
                        if (sourceFileName.isNotEmpty()) {
                            Text(
                                sourceFileName,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.weight(1f),
                            )
                        } else {
                            Text(
                                S("trimmer_no_file"),
                                color = Color.Gray,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                    // Shown while the waveform is being loaded. hasAudio stays false until
                    // amplitudes arrive, so steps 2 to 4 remain dimmed and disabled meanwhile.
                    if (waveformLoading) {
                        Spacer(Modifier.height(8.dp))
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                    if (loadError != null) {
                        Spacer(Modifier.height(8.dp))
                        Card(
                            shape = RoundedCornerShape(8.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                        ) {
                            // loadError is a delegated property, so Kotlin cannot smart-cast it
                            // after the null check above, and the not-null assertion is used
                            // instead.
                            Text(
                                loadError!!,
                                modifier = Modifier.padding(12.dp),
                                color = Color(0xFFC62828),
                                fontSize = 13.sp,
                            )
                        }
                    }
                    // Display audio metadata (duration, BPM, key)
                    if (hasAudio || isAnalyzing) {
                        Spacer(Modifier.height(8.dp))
                        // The row appears as soon as analysis starts, even before any waveform
                        // exists, so the analyzing label can show while hasAudio is still false.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Duration
                            if (audioDurationMs > 0) {
                                // Duration is shown only when it is above zero, so an unknown or
                                // zero length prints nothing instead of a zero time.
                                Text(
                                    "${S("trimmer_duration")}: ${vm.formatTime(audioDurationMs)}",
                                    color = Color.Gray,
                                    fontSize = 13.sp,
                                )
                            }

                            // While analysis runs, this label replaces the BPM and key texts
                            // entirely; they appear only once isAnalyzing is false and their
                            // values are non-null.
                            if (isAnalyzing) {
                                Text(
                                    S("trimmer_analyzing"),
                                    color = Teal40,
                                    fontSize = 13.sp,
                                )
                            } else {
                                // The detected BPM is scaled by the speed slider. For example, 120
                                // BPM at 150 percent shows 180. toInt truncates, so 123 BPM at 75
                                // percent gives 92.25 and shows 92.
                                detectedBpm?.let { bpm ->
                                    val adjustedBpm = (bpm * speedPercent / 100.0).toInt()
                                    Text(
                                        S("trimmer_bpm_detected").format(adjustedBpm),
                                        color = Teal40,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                                // The key is shown as detected; unlike BPM, it is not adjusted for
                                // the pitch setting.
                                detectedKey?.let { key ->
                                    Text(
                                        S("trimmer_key_detected").format(key),
                                        color = Color(0xFF7E57C2),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Step 2: Waveform & trim range
            Card(
                modifier = Modifier.alpha(if (hasAudio) 1f else 0.5f),
                shape = RoundedCornerShape(12.dp),
            ) {
                // The card is only faded when no audio is loaded, and the fade is purely visual.
                // Here interaction is blocked by not rendering WaveformView at all; in the other
                // cards each control's own enabled flag blocks it.
                Column(Modifier.fillMaxWidth().padding(12.dp)) {
                    if (hasAudio) {
                        // Handle drags go straight to the viewmodel, which holds the trim
                        // fractions. This screen applies no clamping of its own, so the ordering
                        // of start and end depends on setTrimStart and setTrimEnd. previewProgress
                        // is passed through as the playback position.
                        WaveformView(
                            amplitudes = waveformAmplitudes,
                            trimStartFraction = trimStartFraction,
                            trimEndFraction = trimEndFraction,
                            playbackProgress = previewProgress,
                            onTrimStartChanged = { vm.setTrimStart(it) },
                            onTrimEndChanged = { vm.setTrimEnd(it) },
                        )
                    } else {
                        // A fixed-height placeholder keeps the card from collapsing before a file
                        // is loaded.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp)
                                .background(Color.DarkGray.copy(alpha = 0.2f), RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(S("trimmer_pick_audio"), color = Color.Gray)
                        }
                    }

                    Spacer(Modifier.height(4.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Times are derived from the fractions and the total duration. With 0.25
                        // and 0.75 of an 8000 ms file, start is 2000 ms, end 6000 ms and the
                        // trimmed length 4000 ms. With no audio the duration is 0, so all three
                        // read as zero; toLong drops fractional milliseconds.
                        val startMs = (trimStartFraction * audioDurationMs).toLong()
                        val endMs = (trimEndFraction * audioDurationMs).toLong()
                        val trimmedMs = endMs - startMs

                        Text(
                            "${S("trimmer_trim_start")}: ${vm.formatTime(startMs)}",
                            color = Color.Gray,
                            fontSize = 12.sp,
                        )
                        // The trimmed duration is the raw span between the handles and is not
                        // scaled by the speed setting.
                        Text(
                            "${S("trimmer_trimmed_duration")}: ${vm.formatTime(trimmedMs)}",
                            color = Teal40,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            "${S("trimmer_trim_end")}: ${vm.formatTime(endMs)}",
                            color = Color.Gray,
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            // Step 3: Pitch & Speed adjustment
            Card(
                modifier = Modifier.alpha(if (hasAudio) 1f else 0.5f),
                shape = RoundedCornerShape(12.dp),
            ) {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${S("trimmer_pitch")} & ${S("trimmer_speed")}",
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f),
                        )
                        // Enabled only with audio loaded; what resetEffects restores is decided by
                        // the viewmodel.
                        TextButton(
                            onClick = { vm.resetEffects() },
                            enabled = hasAudio,
                        ) {
                            Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            Text(S("trimmer_reset"))
                        }
                    }

                    Spacer(Modifier.height(8.dp))

                    // Pitch slider
                    Text("${S("trimmer_pitch")}: ${"%.2f".format(pitchSemitones)} ${S("trimmer_pitch_semitones")}", fontSize = 13.sp)
                    // With a range of -12 to 12 and 23 steps, the slider snaps to 25 positions one
                    // semitone apart. The label above still formats the value with two decimals.
                    Slider(
                        value = pitchSemitones,
                        onValueChange = { vm.setPitch(it) },
                        valueRange = -12f..12f,
                        steps = 23,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = hasAudio,
                    )

                    Spacer(Modifier.height(8.dp))

                    // Speed slider
                    Text("${S("trimmer_speed")}: $speedPercent${S("trimmer_speed_percent")}", fontSize = 13.sp)
                    // A range of 50 to 200 with 29 steps gives 31 positions five percent apart
                    // (50, 55 and so on up to 200). The slider works in floats, and toInt
                    // truncates the snapped value to the integer percent the viewmodel stores.
                    Slider(
                        value = speedPercent.toFloat(),
                        onValueChange = { vm.setSpeed(it.toInt()) },
                        valueRange = 50f..200f,
                        steps = 29,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = hasAudio,
                    )
                }
            }

            // Preview button
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One button toggles preview. Its action, color, icon and label all follow
                // isPreviewPlaying, so the button flips only after the viewmodel publishes the new
                // playing state.
                Button(
                    onClick = {
                        if (isPreviewPlaying) vm.stopPreview() else vm.startPreview()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isPreviewPlaying) Color(0xFFF44336) else Teal40,
                    ),
                    enabled = hasAudio,
                ) {
                    Icon(
                        if (isPreviewPlaying) Icons.Default.Stop else Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(if (isPreviewPlaying) S("trimmer_stop_preview") else S("trimmer_preview"))
                }
            }

            // Step 4: Export
            Card(
                modifier = Modifier.alpha(if (hasAudio) 1f else 0.5f),
                shape = RoundedCornerShape(12.dp),
            ) {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(S("trimmer_export"), fontWeight = FontWeight.Bold)

                    Spacer(Modifier.height(8.dp))

                    // File name
                    OutlinedTextField(
                        value = exportFileName,
                        onValueChange = { vm.setExportFileName(it) },
                        label = { Text(S("trimmer_export_name")) },
                        placeholder = { Text(S("trimmer_export_name_hint")) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                        enabled = hasAudio,
                    )

                    Spacer(Modifier.height(8.dp))

                    // Output folder
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Choosing an output folder is allowed only once audio is loaded.
                        OutlinedButton(
                            onClick = { vm.pickOutputFolder() },
                            enabled = hasAudio,
                        ) {
                            Icon(Icons.Default.FolderOpen, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(4.dp))
                            Text(S("trimmer_pick_output"))
                        }
                        Spacer(Modifier.width(12.dp))
                        // The chosen folder's absolute path is shown here; it stays blank until a
                        // folder is picked.
                        Text(
                            outputFolder?.absolutePath ?: "",
                            color = Color.Gray,
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f),
                        )
                    }

                    // Export is enabled only when all of these hold: audio is loaded, a folder is
                    // picked, the name is not blank, no export is running and FFmpeg was found at
                    // startup.
                    Spacer(Modifier.height(12.dp))

                    // Export button
                    Button(
                        onClick = { vm.export() },
                        enabled = hasAudio && outputFolder != null && exportFileName.isNotBlank() && !isExporting && ffmpegAvailable,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFD700)),
                    ) {
                        // While isExporting is true, the button is disabled by that condition and
                        // shows a small spinner instead of the save icon. A second export cannot
                        // start until the viewmodel clears the flag.
                        if (isExporting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeWidth = 2.dp,
                                color = Color.White,
                            )
                        } else {
                            Icon(Icons.Default.SaveAlt, contentDescription = null, modifier = Modifier.size(18.dp))
                        }
                        Spacer(Modifier.width(4.dp))
                        Text(if (isExporting) S("trimmer_exporting") else S("trimmer_export"))
                    }

                    // Export result
                    exportResult?.let { result ->
                        Spacer(Modifier.height(8.dp))
                        // exportResult holds a status string. Exactly "success" shows the success
                        // text, and any other non-null value shows the error text; either one
                        // disappears when the effect above clears the result.
                        if (result == "success") {
                            Text(
                                S("trimmer_export_success"),
                                color = Color(0xFF4CAF50),
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                            )
                        } else {
                            Text(
                                S("trimmer_export_error"),
                                color = Color(0xFFF44336),
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
