/*
 * Six constants name separately gated features, and their declaration order fixes each ordinal.
 */
package com.ixvira.desktop.licensing

enum class ProFeature {
    HOST_SYNC,
    SAMPLE_TRIMMER,
    DETACHED_LYRICS,
    UNLIMITED_SETLISTS,
    PDF_BULK_EXPORT,
    CUSTOM_THEMES,
}
