/*
 * Supplies the generic List<ArpMidiEvent> type, read from a TypeToken subclass.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

internal object EventListType : () -> java.lang.reflect.Type {
    override fun invoke(): java.lang.reflect.Type = EventListTypeToken().type
}
