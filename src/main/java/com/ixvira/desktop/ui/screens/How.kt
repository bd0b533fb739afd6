package com.ixvira.desktop.ui.screens

/** How a song got determined. */
enum class How {
    /**
     * ImportRow maps MATCHED, TYPO_FIXED and REMEMBERED statuses to AUTO, TYPO and REMEMBERED.
     */
    AUTO,
    TYPO,
    REMEMBERED,
    PICKED,
}
