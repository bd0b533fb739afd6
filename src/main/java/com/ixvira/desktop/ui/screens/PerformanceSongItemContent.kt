/*
 * Renders a compact, centered summary of one song as a composable lambda object. The first line is
 * bold and shows the time signature and, if present, the key. A duration line and a vocalist line
 * follow, and each appears only when it has data. The info and vocalist colors switch on isDark.
 * The object keeps no state of its own and reads only its constructor values each time it is
 * invoked.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.ui.theme.TimeSigTextDark as timeSigTextDark
import com.ixvira.desktop.ui.theme.TimeSigTextLight as timeSigTextLight
import com.ixvira.desktop.ui.theme.VocalistTextDark as vocalistTextDark
import com.ixvira.desktop.ui.theme.VocalistTextLight as vocalistTextLight
import com.ixvira.desktop.util.DurationHelper

class PerformanceSongItemContent(
    private val isDark: Boolean,
    private val song: SongEntity,
    private val vocalists: List<String>,
    private val displayKey: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Time signature followed by the key; an asterisk marks an active transposition
            val infoText = buildString {
                // The numbers are shown as stored, with no checks, so a numerator of 6 and a
                // denominator of 8 give "6/8".
                append("${song.timeSignatureNumerator}/${song.timeSignatureDenominator}")
                if (displayKey.isNotBlank()) {
                    // Both conditions are needed for the asterisk. With activeTranspose true and
                    // transpose 0, key "C" shows "4/4 C". With transpose 2 and key "D", it shows
                    // "4/4 D*".
                    val isActiveXp = song.activeTranspose && song.transpose != 0
                    append(" ${if (isActiveXp) "$displayKey*" else displayKey}")
                }
            }

            Text(
                text = infoText,
                color = if(isDark) timeSigTextDark else timeSigTextLight,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )

            // A zero or negative duration hides this line entirely, and DurationHelper does the
            // formatting.
            if (song.durationMs > 0) {
                val dur = DurationHelper.formatDuration(song.durationMs)
                Text(dur, color = Color.Gray, fontSize = 9.5.sp, maxLines = 1)
            }

            if (vocalists.isNotEmpty()) {
                // Only the first two names are shown, so ["A", "B", "C"] becomes "A, B". Longer
                // text is cut with an ellipsis.
                val vocText = vocalists.take(2).joinToString(", ")
                Text(
                    text = vocText,
                    color = if(isDark) vocalistTextDark else vocalistTextLight,
                    fontSize = 8.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
