/*
 * Enumerates four license states: CHECKING, TRIAL, FREE and PRO.
 */
package com.ixvira.desktop.licensing

enum class LicenseStatus {
    CHECKING,
    TRIAL,
    FREE,
    PRO
}
