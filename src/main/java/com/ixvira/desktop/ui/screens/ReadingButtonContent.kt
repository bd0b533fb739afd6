/*
 * Draws the inside of a button row from one shared reading flag. The button shows either a small
 * progress spinner or an icon with a label. The flag is a MutableState read during composition, so
 * changing it recomposes this content.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.i18n.S

// Inhalt des Einlesen-Buttons: Spinner während des Einlesens, sonst Icon und Beschriftung.
internal class ReadingButtonContent(private val reading: MutableState<Boolean>) {
    @Composable
    fun RowScope.BuildContent() {
        // Reading the value here subscribes the content, so setting the flag true at start and
        // false at finish swaps the branches.
        if (reading.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        } else {
            // The icon has no content description because the label next to it names the action.
            Icon(Icons.Default.PlaylistAdd, null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(S("import_text_read"))
        }
    }
}
