/*
 * Each invocation returns a newly constructed Gson with default settings.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

internal object EventListGsonFactory : () -> com.google.gson.Gson {
    override fun invoke(): com.google.gson.Gson = com.google.gson.Gson()
}
