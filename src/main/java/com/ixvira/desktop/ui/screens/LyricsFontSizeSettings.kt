/*
 * Renders the lyrics font size controls straight into the caller's column: a header row showing
 * the current value, a slider, a row of preset buttons, a preview surface and the bulk lyrics
 * import section. Every control reads the same lyricsFontSize State. Every control writes through
 * viewModel.updateSettings with a copied settings object. The shown value follows whatever the
 * view model publishes into that State.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * 歌词字号设置：标题行（含当前值 Surface）、滑块、4 档预设 OutlinedButton 行、底部预览 Surface，
 * 以及批量导入歌词区。
 */
@Composable
internal fun ColumnScope.LyricsFontSizeSettings(viewModel: DesktopViewModel, lyricsFontSize: State<Int>) {
    // ── 标题 + 当前值 ──
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            Icons.Default.Article,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF64B5F6),
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the title column the width left over after the icon and the value
        // surface, which pushes the surface to the row's end.
        Column(Modifier.weight(1f)) {
            Text(
                text = S("settings_lyrics_font"),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = S("settings_lyrics_font_desc"),
                color = Color.Gray,
                fontSize = 12.sp,
            )
        }
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFF64B5F6).copy(alpha = 0.15f),
        ) {
            // The State object itself is passed, not its value, so the sample reads the current
            // size on its own.
            LyricsFontSample(lyricsFontSize = lyricsFontSize)
        }
    }

    // The slider below spans 12f..40f with steps = 27, which gives 29 stops, one for each whole
    // size from 12 to 40. Each value change while dragging sends its own updateSettings call with
    // v.toInt().
    Spacer(Modifier.height(12.dp))

    // ── 滑块 ──
    // 范围 12-40sp。
    Slider(
        value = lyricsFontSize.value.toFloat(),
        onValueChange = { v ->
            viewModel.updateSettings { it.copy(lyricsFontSize = v.toInt()) }
        },
        valueRange = 12f..40f,
        steps = 27,
        colors = SliderDefaults.colors(
            thumbColor = Color(0xFF64B5F6),
            activeTrackColor = Color(0xFF64B5F6).copy(alpha = 0.7f),
        ),
    )
    // ── 4 个预设字号按钮 ──
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // All four preset sizes lie inside the slider's 12–40 range. A slider value such as 20
        // matches none of them, so no button is highlighted.
        val options = listOf(
            S("settings_small") to 14,
            S("settings_normal") to 18,
            S("settings_large") to 24,
            S("settings_xl") to 32,
        )
        options.forEach { (label, size) ->
            val isSel = lyricsFontSize.value == size
            // Highlighting needs exact equality with the current size. A click always writes this
            // preset's size, even if it is already selected.
            OutlinedButton(
                onClick = { viewModel.updateSettings { s -> s.copy(lyricsFontSize = size) } },
                modifier = Modifier.width(70.dp),
                colors = if (isSel)
                    ButtonDefaults.outlinedButtonColors(containerColor = Color(0xFF64B5F6).copy(alpha = 0.2f))
                else ButtonDefaults.outlinedButtonColors(),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
            ) {
                // The selection flag is passed down so the label colour matches the container tint
                // chosen above.
                LyricsFontSizeButtonContent(sel = isSel, label = label)
            }
        }
    }

    // ── 预览 ──
    Spacer(Modifier.height(10.dp))
    // The preview sits on a fixed dark background rather than a theme colour, and it also receives
    // the State object rather than a snapshot of its value.
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = Color(0xFF1A1A2E),
    ) {
        LyricsFontPreview(lyricsFontSize = lyricsFontSize)
    }

    Divider(
        modifier = Modifier.padding(vertical = 12.dp),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
    )

    // ── 批量导入歌词 ──
    BulkImportLyricsSection(viewModel = viewModel)

}

/** Lyrics font size button inner content. */
@Composable
internal fun LyricsFontSizeButtonContent(sel: Boolean, label: String) {
    // A selected label takes the same accent colour as the icon and slider thumb. The fixed 14sp
    // size keeps the button labels the same whatever lyrics size is chosen.
    Text(
        label,
        color = if (sel) Color(0xFF64B5F6) else MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        lineHeight = 16.sp,
    )
}
