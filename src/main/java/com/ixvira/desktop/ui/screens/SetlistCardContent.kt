/*
 * Builds a composable lambda for a setlist card body, made of a padded column with the setlist
 * name in bold over a row with the song count. When a positive total duration is given, the row
 * also shows a clock icon and the formatted duration in the orange accent colour. The caller
 * passes in the song ids and the precomputed total, and only the size of the id list is read.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.util.DurationHelper

/** Contenuto della card setlist: nome, numero di brani e, se nota, durata totale. */
internal fun SetlistCardContent(
    setlist: SetlistEntity,
    songIds: List<String>,
    totalMs: Long
): @Composable ColumnScope.() -> Unit = {
    /*
     * The ColumnScope receiver goes unused; layout comes from the nested Column below.
     */
    run {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = setlist.name,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The localized "setlists_songs" pattern is formatted with the song count, so it
                // needs exactly one integer placeholder; for example, three ids give 3.
                Text(
                    text = S("setlists_songs").format(songIds.size),
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
                // A total of zero or less hides both the icon and the duration, so a card with 0
                // ms shows only the song count.
                if (totalMs > 0) {
                    Spacer(Modifier.width(8.dp))
                    // The null content description leaves the icon without its own label, and the
                    // duration text beside it carries the meaning.
                    Icon(
                        Icons.Default.Schedule, null,
                        modifier = Modifier.size(13.dp),
                        tint = orange
                    )
                    Spacer(Modifier.width(3.dp))
                    Text(
                        text = DurationHelper.formatTotalDuration(totalMs),
                        color = orange,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
