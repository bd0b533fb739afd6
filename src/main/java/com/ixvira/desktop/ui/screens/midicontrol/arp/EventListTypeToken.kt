/*
 * Subclassing TypeToken keeps the List<ArpMidiEvent> element type readable at runtime despite
 * erasure.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

internal class EventListTypeToken : com.google.gson.reflect.TypeToken<List<com.ixvira.desktop.arp.ArpMidiEvent>>()
