/*
 * Renders the help screen as a fixed header row above a scrolling list of collapsible cards, one
 * card per section returned by AppStrings.getHelpSections(). Each section is paired by its list
 * position with an icon and an accent color from two parallel lists. Sections past the end of
 * those lists get Tune and teal80. Each HelpSection keeps its own expanded flag, so cards open and
 * close independently and show their paragraphs only while open.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.theme.Green as green
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.ui.theme.Purple80 as purple80
import com.ixvira.desktop.ui.theme.Teal80 as teal80
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen

@Composable
fun HelpScreen(viewModel: DesktopViewModel) {
    // Each section supplies a title and a list of paragraphs, and its order in this list decides
    // which icon and color it gets.
    val s = AppStrings.getHelpSections()
    // Icon and accent color per help section, matched by index
    val icons: List<ImageVector> = listOf(
        Icons.Default.RocketLaunch,
        Icons.Default.MusicNote,
        Icons.Default.AudioFile,
        Icons.Default.FolderOpen,
        Icons.Default.Article,
        Icons.Default.SwapVert,
        Icons.Default.QueueMusic,
        Icons.Default.PlayCircle,
        Icons.Default.Wifi,
        Icons.Default.Timer,
        Icons.Default.TextFields,
        Icons.Default.Tune,
        Icons.Default.Lightbulb
    )
    // Both this list and icons hold 13 entries, so index 0 pairs RocketLaunch with teal80 and
    // index 12 pairs Lightbulb with the last color here.
    val colors: List<Color> = listOf(
        teal80,
        orange,
        green,
        Color(0xFFFFD54F),
        Color(0xFF64B5F6),
        Color(0xFF64B5F6),
        purple80,
        green,
        teal80,
        orange,
        Color.LightGray,
        teal80,
        Color(0xFFFFD54F)
    )

    // Only the LazyColumn below scrolls, so the header row stays in place.
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading button leaves help by navigating to Screen.SETTINGS, and its icon has no
            // content description.
            IconButton(onClick = { viewModel.navigateTo(Screen.SETTINGS) }) {
                Icon(Icons.Default.Tune, null)
            }
            Text(S("help_title"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface)
        }

        // The same state object goes to fingerScroll and to the LazyColumn, so both work on one
        // scroll position.
        val helpListState = androidx.compose.foundation.lazy.rememberLazyListState()
        LazyColumn(
            modifier = Modifier.fillMaxSize().fingerScroll(state = helpListState),
            state = helpListState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // These spacers add to the content padding and spacing: the first card sits 16 + 4 + 8
            // = 28.dp from the top, and 8 + 16 + 16 = 40.dp is left below the last card.
            item { Spacer(Modifier.height(4.dp)) }
            itemsIndexed(s) { idx, section ->
                val icon = icons.getOrElse(idx) { Icons.Default.Tune }
                val color = colors.getOrElse(idx) { teal80 }
                HelpSection(icon = icon, title = section.title, color = color, content = section.paragraphs)
            }
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

@Composable
private fun HelpSection(icon: ImageVector, title: String, color: Color, content: List<String>) {
    // Every card starts collapsed. Because the flag is held with remember inside a lazy item, a
    // card that scrolls far enough to leave composition comes back collapsed.
    var expanded by remember { mutableStateOf(false) }
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // clickable comes before padding, so taps anywhere in the card, padding included, toggle
        // the flag.
        Column(modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, modifier = Modifier.size(24.dp), tint = color)
                Spacer(Modifier.width(12.dp))
                // The weight gives the title all the width that is left, which pushes the chevron
                // to the end of the row.
                Text(title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 16.sp,
                    color = MaterialTheme.colorScheme.onSurface)
                // The chevron points up while the card is open and down while it is closed.
                Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, "Toggle",
                    tint = Color.Gray)
            }
            // While collapsed, the paragraphs are animated out and not shown.
            AnimatedVisibility(visible = expanded) {
                Column {
                    // Each paragraph becomes its own Text, in order. An empty list leaves an
                    // expanded card showing only its header row.
                    content.forEach { line -> Text(line, style = MaterialTheme.typography.bodyMedium) }
                }
            }
        }
    }
}
