package com.ixvira.desktop.viewmodel

enum class NetworkRole {
    NONE,    // No master device / disconnected
    HOST,    // This desktop IS the master device
    CLIENT
}
