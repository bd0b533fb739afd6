/*
 * Builds a multi-page A4 user manual as a PDF with the OpenPDF (com.lowagie) API and can show it
 * in the system's default viewer. generateManual creates the document and writes a cover page with
 * a plain-text table of contents. It then adds fourteen numbered sections through four small
 * helpers, each of which appends styled headings, rules, paragraphs or bullets, and finishes with
 * two reference tables and a footer. All styling comes from the shared color and font fields, so
 * changing one of them restyles every place that uses it. openManual generates the file and opens
 * it, and catches any Exception along the way.
 */
package com.ixvira.desktop.util

import com.lowagie.text.Cell
import com.lowagie.text.Chunk
import com.lowagie.text.Document
import com.lowagie.text.Element
import com.lowagie.text.Font
import com.lowagie.text.ListItem
import com.lowagie.text.PageSize
import com.lowagie.text.Paragraph
import com.lowagie.text.Phrase
import com.lowagie.text.Table
import com.lowagie.text.pdf.PdfWriter
import com.lowagie.text.pdf.draw.LineSeparator
import java.awt.Color
import java.awt.Desktop
import java.io.File
import java.io.FileOutputStream

/**
 * A singleton, so the colors and fonts below are built once, when the object is first used, and
 * are then shared by every call to generateManual.
 */
object ManualGenerator {

    /**
     * TEAL is the accent color for the title, section headings, rules under headings, contents
     * entries, and the key and port cells.
     */
    private val TEAL = Color(0, 150, 136)
    private val ORANGE = Color(255, 152, 0)
    @Suppress("unused")
    private val DARK_BG = Color(28, 27, 31)

    /**
     * Sizes are in points and set the visual hierarchy: title 28, section heading 20, subsection
     * 15, body and bold 11, footer 9.
     */
    private val titleFont = Font(Font.HELVETICA, 28f, Font.BOLD, TEAL)
    private val subtitleFont = Font(Font.HELVETICA, 14f, Font.NORMAL, Color.GRAY)
    private val h1Font = Font(Font.HELVETICA, 20f, Font.BOLD, TEAL)
    private val h2Font = Font(Font.HELVETICA, 15f, Font.BOLD, Color(51, 51, 51))
    private val bodyFont = Font(Font.HELVETICA, 11f, Font.NORMAL, Color(51, 51, 51))
    private val boldFont = Font(Font.HELVETICA, 11f, Font.BOLD, Color(51, 51, 51))
    private val smallFont = Font(Font.HELVETICA, 9f, Font.NORMAL, Color.GRAY)
    /**
     * Courier is monospaced, which sets keys and port numbers apart from the Helvetica description
     * beside them, both in section 5 and in the reference tables.
     */
    private val shortcutKeyFont = Font(Font.COURIER, 11f, Font.BOLD, TEAL)
    private val shortcutDescFont = Font(Font.HELVETICA, 11f, Font.NORMAL, Color(51, 51, 51))

    /**
     * Writes the whole manual in page order and returns the finished file. I/O or PDF errors are
     * not caught here, so they propagate to the caller. openManual is the caller that handles
     * them.
     */
    fun generateManual(): File {
        // The file name is fixed in the JVM temp directory, so each call overwrites the PDF
        // written by the previous call instead of creating a new file.
        val tempFile = File(System.getProperty("java.io.tmpdir"), "IxviRa_Desktop_Manual.pdf")
        // Each margin is 50 points. A4 is 595 by 842 points, so the usable area is 495 by 742
        // points, and every width-percentage below is taken from that 495.
        val document = Document(PageSize.A4, 50f, 50f, 50f, 50f)
        // The writer must be attached before open(), so that it receives everything added
        // afterwards. The returned instance is not kept, because the document drives it from here
        // on.
        PdfWriter.getInstance(document, FileOutputStream(tempFile))
        // Content can only be added between open() and close(). Everything from here down to
        // close() becomes page content.
        document.open()

        // --- Cover Page ---
        document.add(Paragraph("\n\n\n"))
        // The blank paragraph just above pushes the title down the cover page. Here and below,
        // empty-line paragraphs are the only means of vertical spacing on the cover.
        val title = Paragraph("IxviRa Desktop", titleFont)
        title.alignment = Element.ALIGN_CENTER
        document.add(title)

        val subtitle = Paragraph("User Manual \u2014 v1.0.0", subtitleFont)
        subtitle.alignment = Element.ALIGN_CENTER
        document.add(subtitle)

        document.add(Paragraph("\n"))
        // The tagline font is built inline for this one use, so it is not affected by edits to the
        // shared fonts.
        val tagline = Paragraph(
            "Real-time band session synchronization for desktop",
            Font(Font.HELVETICA, 13f, Font.ITALIC, Color.GRAY)
        )
        tagline.alignment = Element.ALIGN_CENTER
        document.add(tagline)

        document.add(Paragraph("\n\n\n\n"))
        val tocTitle = Paragraph("Table of Contents", h2Font)
        tocTitle.alignment = Element.ALIGN_CENTER
        document.add(tocTitle)
        document.add(Paragraph("\n"))

        // The contents are centered text only, with no links or page numbers. These labels must be
        // kept in step, by hand, with the titles passed to addSection below.
        val tocItems = listOf(
            "1. Getting Started",
            "2. Home Screen",
            "3. Starting a Session",
            "4. Performance Screen",
            "5. Keyboard Shortcuts",
            "6. Songs Management",
            "7. Setlists",
            "8. Settings",
            "9. Lyrics",
            "10. Networking & Discovery",
            "11. Drummer Mode",
            "12. Edit Permissions",
            "13. Troubleshooting",
            "14. Quick Reference Card"
        )
        for (item in tocItems) {
            // A new 12-point teal font is created for each entry. The shared h2Font is used only
            // for the contents heading above.
            val p = Paragraph(item, Font(Font.HELVETICA, 12f, Font.NORMAL, TEAL))
            p.alignment = Element.ALIGN_CENTER
            document.add(p)
        }

        // Ends the cover page, so section 1 always starts at the top of page 2, however short the
        // contents list is.
        document.newPage()

        // --- 1. Getting Started ---
        addSection(document, "1. Getting Started")
        // From here on, each section is a fixed sequence of helper calls. The order of the calls
        // is the order on the page, and page breaks fall wherever the text overflows.
        addBody(document,
            "IxviRa Desktop is a real-time band session synchronization tool that lets you manage " +
            "songs, setlists, and run live performance sessions with your band members over a local network."
        )
        addBody(document, "System Requirements:")
        addBullet(document, "Windows 10/11, macOS, or Linux")
        addBullet(document, "Java 17 runtime (bundled with installer)")
        addBullet(document, "Local Wi-Fi network for multi-device sessions")
        addBody(document, "First Launch:")
        addBullet(document, "On first launch, you'll be asked to select your preferred language. IxviRa supports 11 languages including English, Chinese, Japanese, Korean, Spanish, German, Thai, Nepali, Russian, Malay, and Khmer.")
        addBullet(document, "The app opens in dark mode by default. You can switch to light mode in Settings.")

        // --- 2. Home Screen ---
        addSection(document, "2. Home Screen")
        addBody(document,
            "The Home Screen is your central hub for navigating IxviRa Desktop. On wide windows (700dp+), " +
            "it displays in a two-column layout:"
        )
        addSubsection(document, "Start Session")
        addBullet(document, "Start Host \u2014 Creates a new session that other devices can join. Your device becomes the session leader.")
        addBullet(document, "Join as Client \u2014 Searches for and connects to an existing host on the same network.")
        addSubsection(document, "Manage")
        addBullet(document, "Performance \u2014 Opens the performance view (available when a session is active).")
        addBullet(document, "Songs \u2014 Add, edit, and manage your song library.")
        addBullet(document, "Setlists \u2014 Create and organize setlists from your songs.")
        addBullet(document, "Settings \u2014 Configure display, audio, metronome, and other preferences.")

        // --- 3. Starting a Session ---
        addSection(document, "3. Starting a Session")
        addSubsection(document, "As Host")
        addBody(document, "When you start as host, IxviRa will:")
        addBullet(document, "Start a local server on your machine (default port 8765)")
        addBullet(document, "Begin broadcasting via mDNS so clients can discover you")
        addBullet(document, "Send UDP beacon packets on port 5354 as a fallback discovery method")
        addBody(document,
            "Important: If you're behind a firewall, IxviRa may prompt you to allow the connection. " +
            "Click 'Allow' to open the necessary ports."
        )
        addSubsection(document, "As Client")
        addBody(document, "When joining as client:")
        addBullet(document, "IxviRa will scan the local network for hosts using mDNS and UDP beacons")
        addBullet(document, "Discovered hosts appear in a list \u2014 tap to connect")
        addBullet(document, "If no hosts are found, use 'Manual Connect' and enter the host's IP address")
        addSubsection(document, "VPN Warning")
        addBody(document,
            "VPN connections can interfere with local network discovery. If you have trouble " +
            "finding hosts, try disabling your VPN temporarily."
        )

        // --- 4. Performance Screen ---
        addSection(document, "4. Performance Screen")
        addBody(document,
            "The Performance Screen is where live sessions happen. On wide windows (700dp+), it uses a " +
            "split layout:"
        )
        addSubsection(document, "Split Layout")
        addBullet(document, "Left Panel (45%): Song list from your active setlist, with the current song highlighted")
        addBullet(document, "Right Panel (55%): Context panel showing lyrics, song details, or session info")
        addSubsection(document, "Slot Buttons (1-5)")
        addBody(document,
            "Five performance slots at the top let you switch between different setlists quickly. " +
            "Assign setlists to slots in Settings > Performance Slots."
        )
        addSubsection(document, "Context Panel States")
        addBullet(document, "Lyrics View — When a song with lyrics is selected, shows scrollable lyrics with a 'Pop Out to Window' button")
        addBullet(document, "Song Detail — When a song without lyrics is selected, shows BPM, key, time signature, vocalists, and patches")
        addBullet(document, "Session Info — When no song is selected, shows connected clients and session status")
        addSubsection(document, "Playback Controls")
        addBody(document, "The playback bar at the bottom includes Play/Pause, Stop, and the set duration timer.")

        // --- 5. Keyboard Shortcuts ---
        addSection(document, "5. Keyboard Shortcuts")
        addBody(document, "IxviRa Desktop supports keyboard shortcuts for fast navigation during performance:")
        document.add(Paragraph("\n"))

        // This one list of key-to-action pairs feeds both the inline list in this section and the
        // reference table in section 14. Adding, removing or reordering an entry here changes both
        // places at once.
        val shortcuts = listOf(
            "Space" to "Play / Pause toggle",
            "Escape" to "Stop playback",
            "Up Arrow" to "Select previous song",
            "Down Arrow" to "Select next song",
            "Enter" to "Play selected song",
            "M" to "Open metronome for selected song",
            "L" to "Show lyrics for selected song",
            "1-5" to "Switch to slot 1-5",
            "Ctrl+T" to "Toggle always-on-top",
            "Ctrl+D" to "Detach lyrics to separate window"
        )
        // Each Pair is destructured into key and description, and each pair becomes its own
        // paragraph.
        for ((key, desc) in shortcuts) {
            val p = Paragraph()
            // The paragraph is two chunks with different fonts. For the pair "Space" to "Play /
            // Pause toggle", it renders as "  Space  —  Play / Pause toggle", with the key in teal
            // Courier.
            p.add(Chunk("  $key", shortcutKeyFont))
            p.add(Chunk("  \u2014  $desc", shortcutDescFont))
            // Spacing of 4 points keeps the shortcut lines close together but still separate.
            p.spacingAfter = 4f
            document.add(p)
        }

        // The leading newline inside the text puts a blank line between the last shortcut and this
        // note, within the same body paragraph.
        addBody(document, "\nNote: Performance shortcuts only work when the Performance Screen is active. Text fields will still receive normal keyboard input.")

        // --- 6. Songs Management ---
        addSection(document, "6. Songs Management")
        addBody(document,
            "The Songs screen lets you manage your entire song library. On wide windows, it uses a " +
            "master-detail layout with the song list on the left and detail panel on the right."
        )
        addSubsection(document, "Adding/Editing Songs")
        addBody(document, "Each song can have the following properties:")
        addBullet(document, "Title and Artist — The song name and performing artist")
        addBullet(document, "BPM — Tempo in beats per minute (20-300)")
        addBullet(document, "Duration — Song length (auto-detected from audio, or manual entry)")
        addBullet(document, "Key & Transpose — Root key with transpose offset (-12 to +12 semitones)")
        addBullet(document, "Active Transpose — When enabled, connected clients see the transposed key highlighted")
        addBullet(document, "Time Signature — Numerator (2-12) and denominator (4 or 8)")
        addBullet(document, "Beat Accents — Per-beat accent levels (off, normal, strong, max) for metronome")
        addBullet(document, "Subdivision — Beat, 8th, Triplet, or 16th note subdivision for metronome")
        addSubsection(document, "Vocalists")
        addBody(document,
            "Assign vocalists to songs to track who sings what. Vocalists are shared across your " +
            "library — existing vocalist names appear as quick-add suggestions."
        )
        addSubsection(document, "Patches")
        addBody(document,
            "Store MIDI patch numbers or instrument names for each song. These are local to your device " +
            "and visible during performance."
        )
        addSubsection(document, "Audio & Click Tracks")
        addBody(document,
            "Assign audio files (MP3, WAV, OGG) to songs for playback. IxviRa automatically detects " +
            "the BPM and duration from audio files."
        )
        addSubsection(document, "Sample Offset")
        addBody(document,
            "Fine-tune the audio playback start time with the Sample Offset feature (-500ms to +500ms). " +
            "Use this to align audio tracks with the metronome click."
        )

        // --- 7. Setlists ---
        addSection(document, "7. Setlists")
        addBody(document,
            "Setlists let you organize songs into ordered lists for performances. On wide windows, " +
            "a master-detail layout shows setlist names on the left and full song order on the right."
        )
        addSubsection(document, "Creating a Setlist")
        addBullet(document, "Click the '+' button to create a new setlist")
        addBullet(document, "Name your setlist and select songs from your library")
        addBullet(document, "Songs are added in the order you select them")
        addBullet(document, "Filter by vocalist or search to find songs quickly")
        addBullet(document, "Total duration is calculated automatically")
        addSubsection(document, "Assigning to Slots")
        addBody(document,
            "In Settings > Performance Slots, assign setlists to slots 1-5 for quick access " +
            "during performances."
        )

        // --- 8. Settings ---
        addSection(document, "8. Settings")
        addSubsection(document, "Display")
        addBullet(document, "Theme — Toggle between dark and light mode")
        addBullet(document, "Always on Top — Keep the window above other applications")
        addBullet(document, "Font Size — Choose from Small (85%), Normal (100%), Large (115%), or XL (130%)")
        addBullet(document, "Language — Select from 11 supported languages")
        addSubsection(document, "Metronome")
        addBullet(document, "Output Channel — Route the metronome click to Left, Right, or Both speakers")
        addBullet(document, "Click Volume — Adjust metronome volume (0-100%)")
        addSubsection(document, "Audio")
        addBullet(document, "Sample Channel — Route audio playback to Left, Right, or Both speakers")
        addBullet(document, "Count-In — Add 1-4 beats of count-in before playback starts (or off)")
        addSubsection(document, "Bulk Import")
        addBullet(document, "Audio Import — Select a folder of audio files to auto-match with songs by title")
        addBullet(document, "Lyrics Import — Select a folder of .txt files to auto-match lyrics with songs")
        addBullet(document, "CSV Import/Export — Import and export your song library as CSV")
        addSubsection(document, "Performance Slots")
        addBody(document,
            "Assign setlists to slots 1-5. During performance, press number keys 1-5 to quickly switch."
        )
        addSubsection(document, "Latency Compensation")
        addBullet(document, "Global Offset — Applied to all devices in the session (host only)")
        addBullet(document, "Local Offset — Applied only on this device")
        addSubsection(document, "Data Management")
        addBody(document,
            "The Danger Zone lets you clear all data including songs, setlists, audio mappings, " +
            "and settings. This action is irreversible."
        )

        // --- 9. Lyrics ---
        addSection(document, "9. Lyrics")
        addSubsection(document, "Inline Lyrics")
        addBody(document,
            "When a song with lyrics is selected during performance, the right panel shows the " +
            "lyrics in a scrollable view."
        )
        addSubsection(document, "Detachable Lyrics Window")
        addBody(document,
            "Click 'Pop Out to Window' or press Ctrl+D to open lyrics in a separate, always-on-top " +
            "window. This is ideal for:"
        )
        addBullet(document, "Using a second monitor or projector")
        addBullet(document, "Keeping lyrics visible while working in other applications")
        addSubsection(document, "Auto-Advance")
        addBody(document,
            "The detached lyrics window automatically updates when the active song changes, so you " +
            "always see the current song's lyrics."
        )
        addSubsection(document, "Font Sizing")
        addBody(document,
            "Use the + and - buttons in the detached window to adjust lyrics font size " +
            "(12sp to 60sp) for optimal readability at any distance."
        )

        // --- 10. Networking & Discovery ---
        addSection(document, "10. Networking & Discovery")
        addSubsection(document, "How Discovery Works")
        addBody(document, "IxviRa uses two methods to discover hosts on the local network:")
        addBullet(document, "mDNS (Multicast DNS) — The primary discovery method, advertising as '_ixvira._tcp.local.'")
        addBullet(document, "UDP Beacon — A fallback method that broadcasts on port 5354 every 2 seconds")
        addSubsection(document, "Manual IP Connect")
        addBody(document,
            "If automatic discovery fails, you can manually enter the host's IP address and port " +
            "to connect directly."
        )
        addSubsection(document, "Firewall")
        addBody(document, "IxviRa needs the following ports open:")
        addBullet(document, "TCP port 8765 — Main server communication")
        addBullet(document, "UDP port 5353 — mDNS discovery")
        addBullet(document, "UDP port 5354 — Beacon discovery")
        addBody(document,
            "On Windows, IxviRa will attempt to add firewall rules automatically when you start hosting."
        )

        // --- 11. Drummer Mode ---
        addSection(document, "11. Drummer Mode")
        addBody(document,
            "Drummer Mode is a special role that can be assigned to one client in the session."
        )
        addSubsection(document, "How It Works")
        addBullet(document, "The host can assign any connected client as the Drummer")
        addBullet(document, "The Drummer client receives the metronome click routed to their configured output channel")
        addBullet(document, "Other clients do not hear the metronome click (unless they enable it locally)")
        addBullet(document, "This ensures only the drummer gets a click track during live performance")

        // --- 12. Edit Permissions ---
        addSection(document, "12. Edit Permissions")
        addBody(document,
            "By default, clients join in view-only mode. To modify setlists or song order during " +
            "a session, clients must request edit permission from the host."
        )
        addSubsection(document, "Workflow")
        addBullet(document, "Client clicks 'Request Edit' in the Performance screen toolbar")
        addBullet(document, "Host receives a permission request popup")
        addBullet(document, "Host can Allow or Deny the request")
        addBullet(document, "Host can revoke edit permission at any time")

        // --- 13. Troubleshooting ---
        addSection(document, "13. Troubleshooting")
        addSubsection(document, "Can't Discover Hosts")
        addBullet(document, "Ensure both devices are on the same Wi-Fi network")
        addBullet(document, "Disable VPN connections on both devices")
        addBullet(document, "Check that the host's firewall allows IxviRa traffic")
        addBullet(document, "Try Manual Connect with the host's IP address")
        addSubsection(document, "Connection Drops / Reconnecting")
        addBullet(document, "IxviRa automatically attempts to reconnect when the connection is lost")
        addBullet(document, "If reconnection fails, go back to Home and rejoin the session")
        addBullet(document, "Ensure your Wi-Fi signal is strong and stable")
        addSubsection(document, "Audio Issues")
        addBullet(document, "Check your system's audio output device settings")
        addBullet(document, "Verify metronome and sample channel routing in Settings")
        addBullet(document, "Adjust the global or local latency offset if audio is out of sync")
        addSubsection(document, "Phone Hotspot Sessions")
        addBullet(document, "If using a phone hotspot, the device providing the hotspot cannot also be the host")
        addBullet(document, "Connect both the host and clients to the same hotspot Wi-Fi network")

        // Starts the quick reference on a fresh page. addSection still adds its blank line at the
        // top of that page.
        document.newPage()

        // --- 14. Quick Reference Card ---
        addSection(document, "14. Quick Reference Card")
        document.add(Paragraph("\n"))
        addSubsection(document, "Keyboard Shortcuts")

        // A two-column table. Cells are filled left to right and row by row, so each consecutive
        // pair of addCell calls forms one row.
        val table = Table(2)
        table.setBorderWidth(0.5f)
        table.setBorderColor(Color.LIGHT_GRAY)
        table.setPadding(6f)
        table.setSpacing(0f)
        // The table spans 100% of the 495-point content width. The relative widths 30 and 70 split
        // it into about 148.5 and 346.5 points for the key and action columns.
        table.setWidth(100f)
        table.setWidths(intArrayOf(30, 70))

        // Header
        val headerCell1 = Cell(Phrase("Key", boldFont))
        // The cell is flagged as a header and shaded light grey, which marks it apart from the
        // data rows.
        headerCell1.isHeader = true
        headerCell1.backgroundColor = Color(240, 240, 240)
        table.addCell(headerCell1)
        val headerCell2 = Cell(Phrase("Action", boldFont))
        headerCell2.isHeader = true
        headerCell2.backgroundColor = Color(240, 240, 240)
        table.addCell(headerCell2)

        // Reuses the shortcuts list from section 5. Its ten pairs give ten data rows under the
        // header row.
        for ((key, desc) in shortcuts) {
            table.addCell(Cell(Phrase(key, shortcutKeyFont)))
            table.addCell(Cell(Phrase(desc, bodyFont)))
        }
        document.add(table)

        document.add(Paragraph("\n"))
        addSubsection(document, "Network Ports")
        // Built with the same border, padding, width and 30/70 split as the shortcuts table. Its
        // two header cells are shaded but not flagged as headers.
        val portsTable = Table(2)
        portsTable.setBorderWidth(0.5f)
        portsTable.setBorderColor(Color.LIGHT_GRAY)
        portsTable.setPadding(6f)
        portsTable.setSpacing(0f)
        portsTable.setWidth(100f)
        portsTable.setWidths(intArrayOf(30, 70))
        // Two statements share this line: the cell is created, then its background is set. The
        // same pattern is repeated on the next header cell.
        val pH1 = Cell(Phrase("Port", boldFont)); pH1.backgroundColor = Color(240, 240, 240)
        portsTable.addCell(pH1)
        val pH2 = Cell(Phrase("Purpose", boldFont)); pH2.backgroundColor = Color(240, 240, 240)
        portsTable.addCell(pH2)
        // The port numbers here are literals that repeat those written in sections 3 and 10. A
        // port change has to be made in every one of these places.
        portsTable.addCell(Cell(Phrase("TCP 8765", shortcutKeyFont)))
        portsTable.addCell(Cell(Phrase("Main server (HTTP + WebSocket)", bodyFont)))
        portsTable.addCell(Cell(Phrase("UDP 5353", shortcutKeyFont)))
        portsTable.addCell(Cell(Phrase("mDNS discovery", bodyFont)))
        portsTable.addCell(Cell(Phrase("UDP 5354", shortcutKeyFont)))
        portsTable.addCell(Cell(Phrase("Beacon discovery", bodyFont)))
        document.add(portsTable)

        document.add(Paragraph("\n\n"))
        // A centered 9-point grey line that closes the last page.
        val footer = Paragraph("IxviRa Desktop v1.0.0 \u2014 Made with care for musicians everywhere", smallFont)
        footer.alignment = Element.ALIGN_CENTER
        document.add(footer)

        // close() finishes the PDF, and the file is not a complete document until it runs. An
        // exception thrown by any earlier step leaves this method before this line is reached.
        document.close()
        return tempFile
    }

    /**
     * Opens a numbered section: a blank line, the 20-point teal heading, a thin rule, then another
     * blank line before the section's content.
     */
    private fun addSection(document: Document, title: String) {
        document.add(Paragraph("\n"))
        document.add(Paragraph(title, h1Font))
        // The rule is 0.5 points thick, spans 100% of the content width, is left aligned, and is
        // drawn with an offset of -2 relative to the current line, close under the heading text.
        document.add(LineSeparator(0.5f, 100f, TEAL, Element.ALIGN_LEFT, -2f))
        document.add(Paragraph("\n"))
    }

    /**
     * Subsection headings use paragraph spacing (8 points before, 4 after) instead of blank
     * paragraphs, so they sit closer to their content than section headings do.
     */
    private fun addSubsection(document: Document, title: String) {
        val p = Paragraph(title, h2Font)
        p.spacingBefore = 8f
        p.spacingAfter = 4f
        document.add(p)
    }

    /**
     * One body paragraph in 11-point text. The 6-point space after it separates consecutive
     * paragraphs, and a newline inside the text is kept as a line break.
     */
    private fun addBody(document: Document, text: String) {
        val p = Paragraph(text, bodyFont)
        p.spacingAfter = 6f
        document.add(p)
    }

    /**
     * Every call makes a separate single-item unordered list. Consecutive bullets are therefore
     * independent lists, spaced only by each item's 2 points of spacing after.
     */
    private fun addBullet(document: Document, text: String) {
        // The name is fully qualified because List on its own would refer to Kotlin's collection
        // type, not the PDF list element.
        val list = com.lowagie.text.List(false)
        // The symbol is a bullet character followed by two spaces, and it is drawn in front of the
        // item's text.
        list.setListSymbol("\u2022  ")
        val li = ListItem(text, bodyFont)
        li.spacingAfter = 2f
        list.add(li)
        document.add(list)
    }

    /**
     * Generates a fresh copy of the manual and asks the desktop environment to open it. Each call
     * regenerates the file, even if an earlier copy already exists.
     */
    fun openManual() {
        try {
            val file = generateManual()
            // The file opens in whatever application the OS associates with PDF files. This call
            // throws if the platform does not support Desktop or if no application can open the
            // file.
            Desktop.getDesktop().open(file)
        } catch (e: Exception) {
            // Every Exception from generation or opening ends up here. It is only printed, and the
            // method returns normally, so the caller gets no signal that it failed.
            e.printStackTrace()
        }
    }
}
