/*
 * Static upgrade copy for the Pro features, keyed by a string feature ID. ProFeatures maps each of
 * seven IDs, such as "host_mode" or "midi_control", to a ProFeatureInfo holding the name,
 * headline, Material icon, description, call-to-action and tooltip for that feature, and looking
 * up an unknown ID in the map gives null. The generic headline, body and fine print are plain
 * strings not tied to any ID. AllProFeatureNames is a separate hand-written list of seven names,
 * in a different order and wording from the ProFeatureInfo names ("Unlimited setlists" versus
 * "Unlimited Setlists"), so it is not derived from the map and adding or renaming a feature means
 * editing both.
 */
package com.ixvira.desktop.licensing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Wifi

/** Maps each Pro feature ID to its upgrade copy. */
val ProFeatures: Map<String, ProFeatureInfo> = mapOf(
    "host_mode" to ProFeatureInfo(
        name = "Host Mode",
        headline = "Lead your band's sync session",
        icon = Icons.Default.Wifi,
        description = "Host mode lets you push setlists, tempo changes, and cues to " +
               "every connected device. Your band stays on the same page — " +
               "literally.",
        cta = "Unlock Host Sync — Go Pro",
        tooltipText = "Pro feature — Host band sync sessions"
    ),
    "sample_trimmer" to ProFeatureInfo(
        name = "Sample Trimmer",
        headline = "Trim and prep your backing tracks",
        icon = Icons.Default.ContentCut,
        description = "Cut intros, loop sections, and get your samples stage-ready " +
               "— all inside IxviRa. No more switching to a separate audio " +
               "editor.",
        cta = "Unlock Sample Trimmer — Go Pro",
        tooltipText = "Pro feature — Trim and prep backing tracks"
    ),
    "detached_lyrics" to ProFeatureInfo(
        name = "Detached Lyrics Window",
        headline = "Lyrics on a second screen",
        icon = Icons.Default.OpenInNew,
        description = "Pop out a dedicated lyrics window for your second monitor. " +
               "Keep your main workspace for setlist management while lyrics " +
               "stay front and center on stage.",
        cta = "Unlock Detached Lyrics — Go Pro",
        tooltipText = "Pro feature — Lyrics on a second screen"
    ),
    "unlimited_setlists" to ProFeatureInfo(
        name = "Unlimited Setlists",
        headline = "You've hit the 5-setlist limit",
        icon = Icons.Default.QueueMusic,
        description = "Working musicians need room to grow. IxviRa Pro removes " +
               "the limit — store your entire repertoire, every gig, every " +
               "genre, no ceiling.",
        cta = "Go Unlimited — Upgrade to Pro",
        tooltipText = "Pro feature — Unlimited setlists"
    ),
    "pdf_bulk_export" to ProFeatureInfo(
        name = "PDF Bulk Export",
        headline = "Export all your setlists at once",
        icon = Icons.Default.PictureAsPdf,
        description = "Generate PDFs for your entire repertoire in one click — with " +
               "custom templates. Perfect for sharing printed setlists with " +
               "the band.",
        cta = "Unlock Bulk Export — Go Pro",
        tooltipText = "Pro feature — Export all setlists at once"
    ),
    "custom_themes" to ProFeatureInfo(
        name = "Custom Themes",
        headline = "Make IxviRa yours",
        icon = Icons.Default.Palette,
        description = "Customize the look — colors, fonts, and layout — so your " +
               "workspace feels right for the way you play.",
        cta = "Unlock Custom Themes — Go Pro",
        tooltipText = "Pro feature — Customize your workspace"
    ),
    "midi_control" to ProFeatureInfo(
        name = "MIDI Control",
        headline = "Full keyboard control, built in",
        icon = Icons.Default.Tune,
        description = "Recall patches and sounds, trigger arpeggiator patterns live, " +
               "transpose on the fly, and map patterns to keyboard keys — all " +
               "from IxviRa. Works with any MIDI keyboard.",
        cta = "Unlock MIDI Control — Go Pro",
        tooltipText = "Pro feature — Patches, arpeggiator, and keyboard control"
    )
)

/** Generic upgrade copy not tied to a single feature. */
val GenericUpgradeHeadline = "This is a Pro feature"
/**
 * This body promises that one payment unlocks every Pro feature, so it stays accurate only while
 * all IDs in ProFeatures and all entries in AllProFeatureNames belong to the same single Pro
 * purchase.
 */
val GenericUpgradeBody = "Upgrade to IxviRa Pro to unlock this and every other Pro feature — one payment, yours forever."

/**
 * The trial condition is fixed wording; nothing in this file checks whether a trial was already
 * used, so any decision to show or hide this line is made by whoever reads it.
 */
val GenericUpgradeFinePrint = "30-day free trial available if you haven't tried Pro yet."

/** Display names of all Pro features. */
val AllProFeatureNames = listOf(
    "Unlimited setlists",
    "Host mode (band sync)",
    "Sample trimmer",
    "Detached lyrics window",
    "PDF bulk export",
    "Custom themes",
    "MIDI Control (patches, arp, keyboard)"
)
