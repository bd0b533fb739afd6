/*
 * Renders in-app help dialogs. One generic composable lays out a list of GuideSection entries
 * inside a Material 3 AlertDialog. Six screen-specific wrappers each build a fixed list of
 * sections and a title from S and pass them to it. Data moves one way: a wrapper builds its
 * sections while composing, ScreenGuideDialog walks them in list order, and every way of closing
 * ends in the caller's onDismiss. No state is held here besides the scroll state remembered for
 * the section column, so the caller decides visibility by choosing whether to compose a wrapper at
 * all.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.ImportExport
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.ViewWeek
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiFind
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.fingerVerticalScroll

/** Scrollable help dialog listing [sections], each with an icon, a bold title and a description. */
@Composable
fun ScreenGuideDialog(
    title: String,
    sections: List<GuideSection>,
    onDismiss: () -> Unit
) {
    // Both the dialog's dismiss request (for example a click outside it) and the close button call
    // the same onDismiss. The caller therefore gets one event whichever way the user leaves, and
    // this function keeps no open or closed flag of its own.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) { Text(S("action_close")) }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The header icon has a null contentDescription, so accessibility services
                // announce only the title text beside it.
                Icon(
                    Icons.Default.MenuBook,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(10.dp))
                Text(title, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(
                modifier = Modifier.fingerVerticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Sections appear in list order with 14dp between rows, inside a column scrolled
                // through fingerVerticalScroll with a remembered scroll state that survives
                // recomposition. An empty list leaves only the header and the close button.
                sections.forEach { section ->
                    Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                        // size(22.dp) is applied before padding, so the icon's box stays 22dp
                        // while the glyph is drawn in its lower 20dp. This shifts the glyph 2dp
                        // down relative to the top-aligned title text.
                        Icon(
                            section.icon,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp).padding(top = 2.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the text column all the width left after the 22dp icon
                        // and the 12dp spacer. Long descriptions therefore wrap inside the dialog
                        // instead of widening the row.
                        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f)) {
                            Text(
                                section.title,
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Spacer(Modifier.height(2.dp))
                            // The description is 13sp against the title's 14sp, with a fixed 18sp
                            // line height so wrapped lines stay evenly spaced. onSurfaceVariant
                            // sets it apart from the title's onSurface colour.
                            Text(
                                section.description,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 13.sp,
                                lineHeight = 18.sp
                            )
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(16.dp)
    )
}

/**
 * Home screen guide with six sections. Their order in the list is the order shown, from hosting
 * and joining through to settings.
 */
@Composable
fun HomeScreenGuideDialog(onDismiss: () -> Unit) {
    // Nothing here is remembered, so the list is rebuilt and every S call repeated each time this
    // composable recomposes. The same holds for every wrapper below.
    val sections = listOf(
        GuideSection(Icons.Default.Wifi, S("guide_home_host_title"), S("guide_home_host_desc")),
        GuideSection(Icons.Default.WifiFind, S("guide_home_client_title"), S("guide_home_client_desc")),
        GuideSection(Icons.Default.PlayCircle, S("guide_home_perf_title"), S("guide_home_perf_desc")),
        GuideSection(Icons.Default.MusicNote, S("guide_home_songs_title"), S("guide_home_songs_desc")),
        GuideSection(Icons.Default.QueueMusic, S("guide_home_setlists_title"), S("guide_home_setlists_desc")),
        GuideSection(Icons.Default.Settings, S("guide_home_settings_title"), S("guide_home_settings_desc"))
    )
    ScreenGuideDialog(S("guide_title_home"), sections, onDismiss)
}

/**
 * Performance screen guide with seven sections. It shares the Article icon with the songs and
 * settings guides, and the ViewWeek icon with the setlists and settings guides.
 */
@Composable
fun PerformanceScreenGuideDialog(onDismiss: () -> Unit) {
    val sections = listOf(
        GuideSection(Icons.Default.ViewWeek, S("guide_perf_slots_title"), S("guide_perf_slots_desc")),
        GuideSection(Icons.Default.QueueMusic, S("guide_perf_songlist_title"), S("guide_perf_songlist_desc")),
        GuideSection(Icons.Default.Info, S("guide_perf_cards_title"), S("guide_perf_cards_desc")),
        GuideSection(Icons.Default.SwapVert, S("guide_perf_swap_title"), S("guide_perf_swap_desc")),
        GuideSection(Icons.Default.Article, S("guide_perf_lyrics_title"), S("guide_perf_lyrics_desc")),
        GuideSection(Icons.Default.Audiotrack, S("guide_perf_metro_title"), S("guide_perf_metro_desc")),
        GuideSection(Icons.Default.PlayArrow, S("guide_perf_playback_title"), S("guide_perf_playback_desc"))
    )
    ScreenGuideDialog(S("guide_title_perf"), sections, onDismiss)
}

/**
 * Songs screen guide with six sections. Its vocalists entry uses the Mic icon, which the setlists
 * guide reuses for its filter entry.
 */
@Composable
fun SongsScreenGuideDialog(onDismiss: () -> Unit) {
    val sections = listOf(
        GuideSection(Icons.Default.Add, S("guide_songs_add_title"), S("guide_songs_add_desc")),
        GuideSection(Icons.Default.Tune, S("guide_songs_details_title"), S("guide_songs_details_desc")),
        GuideSection(Icons.Default.FilterList, S("guide_songs_filter_title"), S("guide_songs_filter_desc")),
        GuideSection(Icons.Default.Mic, S("guide_songs_vocalists_title"), S("guide_songs_vocalists_desc")),
        GuideSection(Icons.Default.MusicNote, S("guide_songs_audio_title"), S("guide_songs_audio_desc")),
        GuideSection(Icons.Default.Article, S("guide_songs_lyrics_title"), S("guide_songs_lyrics_desc"))
    )
    ScreenGuideDialog(S("guide_title_songs"), sections, onDismiss)
}

/**
 * Setlists screen guide. At four sections it has the shortest list of the six wrappers.
 */
@Composable
fun SetlistsScreenGuideDialog(onDismiss: () -> Unit) {
    val sections = listOf(
        GuideSection(Icons.Default.PlaylistAdd, S("guide_setlists_create_title"), S("guide_setlists_create_desc")),
        GuideSection(Icons.Default.Edit, S("guide_setlists_edit_title"), S("guide_setlists_edit_desc")),
        GuideSection(Icons.Default.Mic, S("guide_setlists_filter_title"), S("guide_setlists_filter_desc")),
        GuideSection(Icons.Default.ViewWeek, S("guide_setlists_slots_title"), S("guide_setlists_slots_desc"))
    )
    ScreenGuideDialog(S("guide_title_setlists"), sections, onDismiss)
}

/**
 * Settings screen guide. At eight sections it has the longest list, so it is the dialog most
 * likely to need the scrolling column.
 */
@Composable
fun SettingsScreenGuideDialog(onDismiss: () -> Unit) {
    val sections = listOf(
        GuideSection(Icons.Default.Palette, S("guide_settings_theme_title"), S("guide_settings_theme_desc")),
        GuideSection(Icons.Default.Language, S("guide_settings_lang_title"), S("guide_settings_lang_desc")),
        GuideSection(Icons.Default.Article, S("guide_settings_lyrics_title"), S("guide_settings_lyrics_desc")),
        GuideSection(Icons.Default.Headphones, S("guide_settings_metro_title"), S("guide_settings_metro_desc")),
        GuideSection(Icons.Default.FolderOpen, S("guide_settings_bulk_title"), S("guide_settings_bulk_desc")),
        GuideSection(Icons.Default.ViewWeek, S("guide_settings_slots_title"), S("guide_settings_slots_desc")),
        GuideSection(Icons.Default.Timer, S("guide_settings_latency_title"), S("guide_settings_latency_desc")),
        GuideSection(Icons.Default.ImportExport, S("guide_settings_data_title"), S("guide_settings_data_desc"))
    )
    ScreenGuideDialog(S("guide_title_settings"), sections, onDismiss)
}

/**
 * Sample trimmer guide with five sections, running from picking a file through the waveform,
 * effects and export to analysis.
 */
@Composable
fun SampleTrimmerGuideDialog(onDismiss: () -> Unit) {
    val sections = listOf(
        GuideSection(Icons.Default.AudioFile, S("guide_trimmer_pick_title"), S("guide_trimmer_pick_desc")),
        GuideSection(Icons.Default.GraphicEq, S("guide_trimmer_waveform_title"), S("guide_trimmer_waveform_desc")),
        GuideSection(Icons.Default.Tune, S("guide_trimmer_effects_title"), S("guide_trimmer_effects_desc")),
        GuideSection(Icons.Default.SaveAlt, S("guide_trimmer_export_title"), S("guide_trimmer_export_desc")),
        GuideSection(Icons.Default.Speed, S("guide_trimmer_analysis_title"), S("guide_trimmer_analysis_desc"))
    )
    // Like every wrapper, this one passes onDismiss through unchanged, so closing the dialog is
    // left entirely to the caller.
    ScreenGuideDialog(S("guide_title_trimmer"), sections, onDismiss)
}
