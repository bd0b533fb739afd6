/*
 * Lists the ten screens the desktop view model can name.
 */
package com.ixvira.desktop.viewmodel

enum class Screen {
    HOME,
    PERFORMANCE,
    SONGS,
    SETLISTS,
    SETTINGS,
    CONNECT,
    HELP,
    SAMPLE_TRIMMER,
    LICENSE_ACTIVATION,
    MIDI_CONTROL
}
