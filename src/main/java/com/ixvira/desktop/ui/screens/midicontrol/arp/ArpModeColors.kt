package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.graphics.Color

import com.ixvira.desktop.ui.theme.Teal80Bright

/** Accent colours for ARP trigger modes. */
object ArpModeColors {
    /**
     * Play-once shares the theme accent, so changing Teal80Bright changes it too.
     */
    val playOnce = Teal80Bright
    val loop = Color(0xFF26A69A)
    val hold = Color(0xFF00897B)
}
