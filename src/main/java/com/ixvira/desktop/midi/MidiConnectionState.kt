/*
 * Three MIDI link states, declared from disconnected through connecting to connected.
 */
package com.ixvira.desktop.midi

enum class MidiConnectionState { DISCONNECTED, CONNECTING, CONNECTED }
