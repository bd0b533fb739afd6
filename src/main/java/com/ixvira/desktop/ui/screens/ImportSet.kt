package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** One set of a lineup import; the setlister can rename it. */
class ImportSet(name: String, val rows: List<ImportRow>) {
    /**
     * Compose state, so renaming recomposes readers. The rows reference can't be replaced.
     */
    var name by mutableStateOf(name)
}
