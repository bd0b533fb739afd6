/*
 * Builds the row content for the vocalist filter control: a mic icon, a label and a dropdown
 * arrow. The label is the current filter name, or the localized "perf_all_vocalists" text when the
 * filter is null. A null filter draws the icon and label in gray, and any chosen name switches
 * both to the highlight color.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.i18n.S

/**
 * The result is a RowScope extension so that Modifier.weight is available, which means it must be
 * invoked inside a Row.
 */
internal fun SongSwapDialogVocalistFilter(
    vocalistFilter: MutableState<String?>,
): @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Mic,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = if (vocalistFilter.value != null) Color(0xFF64B5F6) else Color.Gray
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = vocalistFilter.value ?: S("perf_all_vocalists"),
        modifier = Modifier.weight(1f),
        color = if (vocalistFilter.value != null) Color(0xFF64B5F6) else Color.Gray
    )
    Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = Color.Gray)
}
