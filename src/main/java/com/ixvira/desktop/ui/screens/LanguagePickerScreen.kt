/*
 * Renders a grid of every Language value as tappable cards and reports the tapped one through
 * onSelect. LanguagePickerScreen lays out an optional title block above a two-column lazy grid,
 * and each cell is drawn by LanguageCard. LanguageCard shades a vertical teal gradient and shows
 * the native name, adding the English name when the two differ. The screen keeps no selection of
 * its own, so the caller decides what a choice does.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.Language
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.theme.Teal40

// ── Language Picker Screen ──────────────────────────────────────

@Composable
fun LanguagePickerScreen(
    onSelect: (Language) -> Unit,
    /** Set to false to hide the title block. */
    showTitle: Boolean = true
) {
    // Padding comes after background in the chain, so the background also covers the 24 dp padded
    // margin.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // With the title hidden, the grid starts directly below the top padding.
        if (showTitle) {
            Spacer(Modifier.height(48.dp))
            Text(
                "Choose Language",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Select your preferred language",
                color = Color.Gray,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(32.dp))
        }
        // The same state object goes to both fingerScroll and the grid, so both work on one scroll
        // position.
        val langGridState = rememberLazyGridState()
        // weight(1f) gives the grid the height left below the title, so it scrolls inside the
        // column instead of being measured with unbounded height.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .weight(1f)
                .fingerScroll(langGridState),
            state = langGridState,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cards follow enum declaration order, so a new Language constant appears without
            // changes here. An odd count leaves one card in the last row.
            items(Language.values().toList()) { lang ->
                LanguageCard(lang) { onSelect(lang) }
            }
        }
    }
}

/**
 * Draws one 80 dp rounded card and forwards a click to onClick.
 */
@Composable
private fun LanguageCard(language: Language, onClick: () -> Unit) {
    // Gradient derived from Teal40: lighter on top, darker at the bottom
    val colorTop = Teal40.copy(
        red = (Teal40.red + 0.12f).coerceIn(0f, 1f),
        green = (Teal40.green + 0.12f).coerceIn(0f, 1f),
        blue = (Teal40.blue + 0.12f).coerceIn(0f, 1f)
    )
    // Multiplying by 0.7 keeps every channel inside 0..1 without clamping, so 0.5 becomes 0.35.
    // The top colour adds 0.12 and must clamp, so 0.95 becomes 1.0. copy keeps Teal40's alpha.
    val colorBottom = Teal40.copy(
        red = Teal40.red * 0.7f,
        green = Teal40.green * 0.7f,
        blue = Teal40.blue * 0.7f
    )

    // clip comes before background and clickable, so the gradient and the click area follow the 16
    // dp corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.verticalGradient(
                    listOf(colorTop, Teal40, colorBottom)
                )
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                language.nativeName,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The smaller English line appears only when it differs, so a language whose native
            // and English names match shows its name once.
            if (language.nativeName != language.englishName) {
                Text(
                    language.englishName,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
