/*
 * Three width classes, narrowest first; isWide is true for MEDIUM and EXPANDED.
 */
package com.ixvira.desktop.ui.components

enum class WindowSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED;

    val isWide: Boolean get() = this != COMPACT
}
