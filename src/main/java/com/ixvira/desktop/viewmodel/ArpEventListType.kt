package com.ixvira.desktop.viewmodel

import com.google.gson.reflect.TypeToken
import com.ixvira.desktop.arp.ArpMidiEvent

/**
 * Gson type token for (de)serializing a list of [ArpMidiEvent]s.
 */
internal class ArpEventListType : TypeToken<List<ArpMidiEvent>>()
