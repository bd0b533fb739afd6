/*
 * Four trial states run from ACTIVE to EXPIRED, and their declaration order gives their ordinals.
 */
package com.ixvira.desktop.licensing

enum class TrialState {
    ACTIVE,
    WARNING,
    LAST_DAY,
    EXPIRED,
}
