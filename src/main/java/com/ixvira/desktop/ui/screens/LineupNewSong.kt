/*
 * Immutable id and title pair with value equality from the data class.
 */
package com.ixvira.desktop.ui.screens

data class LineupNewSong(val id: String, val title: String)
