/*
 * Supplies the English help content as a fixed, ordered list of help sections, each built from a
 * title and a list of paragraph strings. A single object holds one read-only list, and nothing in
 * this code changes it after it is built. Some paragraphs contain embedded line breaks (\n)
 * followed by four-space indents to lay out file-name patterns, the CSV column table and an
 * example row. Those breaks and spaces are part of the string data itself, so a view that ignores
 * line breaks or collapses spaces would run those lines together.
 */
package com.ixvira.desktop.i18n.en

import com.ixvira.desktop.i18n.HelpSectionData

/**
 * As a Kotlin object, this is a single shared instance that is created the first time it is
 * accessed. It has no constructor parameters and holds no mutable state, so every caller reads the
 * same section list.
 */
object EnHelp {
    /**
     * Holds the thirteen sections, from "Getting Started" through "Pro Tips", in the order they
     * are given to listOf, and that order is kept in the resulting read-only list. Each paragraph
     * is one plain string, including uppercase lead-ins such as "HOST:" or "IMPORT BEHAVIOR:".
     * Nothing here splits or styles that text. Many paragraphs state concrete figures and formats:
     * the latency range of -500 ms to +500 ms, click volume up to 300%, a preview tempo of 120
     * BPM, a default BPM of 120 for imported titles, and the "Clicks - ", "Sample - " and "Lyrics
     * - " file-name prefixes. These are literal text and are not derived from any setting, so they
     * only change when this list is edited. Quotation marks inside paragraphs are escaped as \" so
     * they appear as plain quotes in the text.
     */
    val sections: List<HelpSectionData> = listOf(
        HelpSectionData(
            title = "Getting Started",
            paragraphs = listOf(
                "IxviRa lets your entire band synchronize playback, click tracks, and setlists across multiple phones over WiFi. No internet needed — works on hotspot too.",
                "One phone acts as the HOST (band leader), others join as CLIENTS. The host controls which song plays and all devices sync simultaneously.",
                "The DRUMMER gets a click track in the left ear and the backing track in the right ear (through a stereo splitter to the PA). Everyone else hears the backing audio normally."
            )
        ),
        HelpSectionData(
            title = "Managing Songs",
            paragraphs = listOf(
                "Go to Songs from the home screen to add your song library. Each song needs a title and BPM at minimum.",
                "Optional fields: Key (root key like C, D, Eb), Transpose (-12 to +12 semitones), Duration (mm:ss), Time Signature, Beat Accents, and Subdivision.",
                "METRONOME SETTINGS per song: Set the time signature (2/4 through 12/8), accent level per beat (off/soft/normal/strong), and subdivision (Beat/8th/Triplet/16th). A preview button lets you hear the metronome while adding/editing a song.",
                "Use the 3-dot menu on each song to: edit details, assign vocalists, add keyboard patches, assign audio/click files, or delete.",
                "With 460+ songs, use the letter filter bar at the top or tap the search icon to find songs quickly.",
                "VOCALISTS: Assign one or more vocalists to each song. This helps when building setlists — you can filter by vocalist.",
                "KEYBOARD PATCHES: Add patch numbers (e.g. C45, A12) for keyboardists. These are saved locally on each device and are NOT synced to others."
            )
        ),
        HelpSectionData(
            title = "Audio & Click Tracks",
            paragraphs = listOf(
                "Each song can have TWO audio files assigned:",
                "1. SAMPLE / BACKING TRACK (MP3) — The backing audio that plays through the PA. Assign via song menu > 'Assign Audio'.",
                "2. CLICK TRACK (M4A) — The metronome click that only the drummer hears in the left ear. Assign via song menu > 'Assign Click Track'.",
                "When both are assigned, the drummer hears: LEFT ear = click, RIGHT ear = backing track. Use a stereo splitter cable — left to drummer's in-ear, right to the PA/mixer.",
                "If no click track file is assigned, IxviRa generates a metronome beep automatically based on the song's BPM.",
                "Audio files are LOCAL to each device. They are not synced across the network. Each band member assigns their own files."
            )
        ),
        HelpSectionData(
            title = "Bulk Assign Audio (Settings)",
            paragraphs = listOf(
                "Instead of assigning files one by one, use Bulk Assign in Settings to match an entire folder of files to your song library automatically.",
                "CLICK TRACKS: Name your files as:\n    Clicks - SongTitle.m4a\nExample: \"Clicks - Shalala.m4a\" matches the song \"Shalala\".",
                "SAMPLES: Name your files as:\n    Sample - SongTitle.mp3\nExample: \"Sample - Shalala.mp3\" matches the song \"Shalala\".",
                "Matching is case-insensitive. The part between the prefix and extension must match the song title in your database exactly (ignoring case).",
                "Tap 'Click Tracks' or 'Samples' button in Settings > Bulk Assign, then pick the folder containing your files. IxviRa will scan and auto-match.",
                "Assigning clicks won't erase existing sample mappings and vice versa."
            )
        ),
        HelpSectionData(
            title = "Song Lyrics",
            paragraphs = listOf(
                "Assign lyrics to any song for quick in-performance reference. Lyrics are stored LOCALLY on each device and are NOT synced to others.",
                "ADDING LYRICS: In the Songs screen, tap the 3-dot menu on any song and select 'Add/Edit Lyrics'. Paste or type the lyrics — copy-paste from clipboard is fully supported.",
                "VIEWING LYRICS: In Performance mode, songs with lyrics show a blue icon. Tap it to open the full-screen lyrics view. Tap 'Close' or the X to return to the performance view.",
                "BULK IMPORT: Go to Settings > Bulk Import Lyrics, then select a folder. Name your text files as:\n    Lyrics - SongTitle.txt\nExample: \"Lyrics - Shalala.txt\" matches the song \"Shalala\".",
                "Lyrics are not included in CSV export/import and must be assigned per device separately."
            )
        ),
        HelpSectionData(
            title = "Import / Export Songs (CSV)",
            paragraphs = listOf(
                "Export your song database to a CSV file or import songs from one. Found in Settings > Import / Export.",
                "CSV COLUMN FORMAT:\n    A: Song Name\n    B: Vocalist (semicolon-separated)\n    C: Key (C, C#, D, Eb, E, F, F#, G, etc.)\n    D: Transpose (-12 to +12)\n    E: Keyboard Patch (semicolon-separated)",
                "EXAMPLE ROW:\n    Shalala,Mike;John,Eb,2,C45;A12",
                "Multiple vocalists or patches are separated by semicolons (;) within the same cell.",
                "IMPORT BEHAVIOR: If a song title already exists in the database, it gets UPDATED with the new data. New titles are ADDED with a default BPM of 120.",
                "The CSV must have a header row. The first row is skipped automatically if it contains 'Song' or 'Name'.",
                "You can edit the CSV in Google Sheets, Excel, or any spreadsheet app. Save as .csv (comma-separated) when done."
            )
        ),
        HelpSectionData(
            title = "Setlists & Slots",
            paragraphs = listOf(
                "SETLISTS: Go to Setlists to create ordered lists of songs for a show. Name your setlist (e.g. \"Friday Night Set\") and check songs in order.",
                "When creating/editing a setlist, use the vocalist filter dropdown to show only songs by a specific singer — helpful when you have 460+ songs.",
                "PERFORMANCE SLOTS (1-5): In Settings, assign a setlist to each of the 5 slots. During a show, tap a slot number to instantly switch setlists.",
                "Think of slots as quick presets: Slot 1 = First Set, Slot 2 = Second Set, Slot 3 = Encore, etc.",
                "Total set duration is calculated and shown for each setlist based on individual song durations."
            )
        ),
        HelpSectionData(
            title = "Performance Mode",
            paragraphs = listOf(
                "The Performance screen is your main live view. Tap any song to start playback — it syncs across all connected devices.",
                "METRONOME: Tap the BPM or time signature badge on any song to open the Metronome dialog. Adjust BPM (±1/±5), time signature (2/4 through 12/8), beat accents (off/soft/normal/strong per beat), and subdivision (Beat/8th/Triplet/16th). All changes sync to all devices immediately.",
                "SONG SWAP: Tap the swap icon to replace a song in the current set. Use the search box to find a song by title quickly, or filter by vocalist — both work together. If the replacement is already in the lineup, positions swap automatically. These changes are TEMPORARY — they don't modify your saved setlist.",
                "The \"(modified)\" label appears when the live lineup differs from the saved preset. Switching slots resets to the saved version.",
                "DRUMMER MODE: Tap the antenna icon to claim drummer role. Only one device can be drummer at a time. The drummer gets click + audio split across left/right channels."
            )
        ),
        HelpSectionData(
            title = "Host & Client Networking",
            paragraphs = listOf(
                "HOST: The band leader starts a session from the home screen. The host's phone runs a server that all other devices connect to.",
                "CLIENT: Other band members tap 'Join Session'. IxviRa auto-discovers the host on the same WiFi network. You can also enter the IP manually.",
                "HOTSPOT MODE: If there's no WiFi router, the host can turn on their phone's mobile hotspot. Other phones connect to that hotspot, then join the session. IxviRa uses both NSD and UDP broadcast discovery — if one method fails, the other picks it up automatically.",
                "ALL DATA SYNCS from host to clients: songs, setlists, slot assignments, playback commands, BPM changes, and lineup swaps.",
                "Things that do NOT sync (local to each device): audio files, click track files, keyboard patches, and latency offset settings.",
                "If the host disconnects, all clients lose connection. The host can reconnect and clients will auto-rejoin."
            )
        ),
        HelpSectionData(
            title = "Latency Compensation",
            paragraphs = listOf(
                "Found in Settings. Two types of offset:",
                "GLOBAL OFFSET: Set by the host, applied to ALL devices. Use this to compensate for consistent network delay.",
                "LOCAL OFFSET: Set per device, stacks on top of global. Use this if one device has a different Bluetooth speaker delay or processing lag.",
                "Both offsets affect when audio and click tracks start playing. Range: -500ms to +500ms.",
                "Positive values = audio starts later. Negative values = audio starts sooner. Use the quick +/-buttons to fine-tune during soundcheck."
            )
        ),
        HelpSectionData(
            title = "Display Settings",
            paragraphs = listOf(
                "FONT SIZE: Adjust the global font scale in Settings > Display. Use Large or XL for better stage readability in dark venues.",
                "The app uses a dark theme optimized for stage visibility. All screens are portrait-first for one-handed use."
            )
        ),
        HelpSectionData(
            title = "Metronome Settings",
            paragraphs = listOf(
                "All metronome settings are found in Settings > Metronome.",
                "OUTPUT CHANNEL: Choose which ear hears the click — Left only, Right only, or Both. Use Left if your drummer's in-ear cable has the click on the left channel.",
                "CLICK VOLUME: Boost the generated metronome above 100% (up to 300%) when it's hard to hear over the band. Use the Preview button (fixed at 120 BPM) to test the level before your gig.",
                "Note: Volume boost only applies to the software-generated metronome click. If a click track M4A file is assigned to a song, that file plays at its own level.",
                "PER-SONG METRONOME: Time signature, beat accents, and subdivision are set per song in the song Add/Edit dialog or via the Metronome dialog in Performance mode."
            )
        ),
        HelpSectionData(
            title = "Pro Tips",
            paragraphs = listOf(
                "Set up all songs, audio files, and setlists BEFORE the gig. Use Bulk Assign to save time.",
                "During soundcheck, use Latency Compensation to dial in perfect sync across devices.",
                "The drummer should use a Y-splitter cable: Left → in-ear monitor (click), Right → PA/mixer (backing track).",
                "Export your song database regularly as a CSV backup. You can re-import it if you ever need to reset the app.",
                "Performance lineup changes are temporary by design — your carefully planned setlist presets are always safe."
            )
        )
    )
}
