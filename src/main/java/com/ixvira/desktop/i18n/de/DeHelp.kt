/*
 * Holds the German in-app help text as fixed data: an ordered list of sections, each with a title
 * and its paragraphs in reading order. Nothing here computes or enforces anything. The prose
 * describes app behaviour such as CSV columns, slot counts and latency ranges, but it stays
 * correct only if it is kept in step with the code that implements that behaviour. The text uses
 * umlauts, ß, em dashes and arrows, so the file must stay UTF-8 encoded.
 */
package com.ixvira.desktop.i18n.de

import com.ixvira.desktop.i18n.HelpSectionData

/**
 * As a Kotlin object it is a single instance, initialised on first access, and it holds no mutable
 * state, so callers share the same content.
 */
object DeHelp {
    /**
     * Read-only list of 13 sections, built once from literals, whose declaration order is the
     * section order. Paragraph order also carries meaning. In the audio section, "ZWEI
     * Audiodateien ... werden:" ends in a colon and leads into the literal "1." and "2."
     * paragraphs, so those three must stay adjacent and in that order. Triple-quoted raw strings
     * keep their line breaks and the four leading spaces of the example lines, because no
     * trimIndent is applied. Only ordinary strings need the escaped \" for embedded quotes. The
     * CSV sample row follows the column table above it: Shalala is column A, Mike;John is B, Es is
     * C, 2 is D and C45;A12 is E.
     */
    val sections = listOf(
        HelpSectionData(
            title = "Erste Schritte",
            paragraphs = listOf(
                "IxviRa ermöglicht deiner gesamten Band, Wiedergabe, Click Tracks und Setlisten über WiFi auf mehreren Handys zu synchronisieren. Kein Internet nötig — funktioniert auch über Hotspot.",
                "Ein Handy fungiert als HOST (Bandleader), die anderen treten als CLIENTS bei. Der Host steuert, welcher Song spielt, und alle Geräte synchronisieren sich gleichzeitig.",
                "Der SCHLAGZEUGER bekommt den Click Track ins linke Ohr und den Backing Track ins rechte Ohr (über einen Stereo-Splitter zur PA). Alle anderen hören das Backing-Audio normal."
            )
        ),
        HelpSectionData(
            title = "Songs verwalten",
            paragraphs = listOf(
                "Gehe vom Startbildschirm zu Songs, um deine Songbibliothek aufzubauen. Jeder Song braucht mindestens einen Titel und BPM.",
                "Optionale Felder: Tonart (Grundton wie C, D, Es), Transponierung (-12 bis +12 Halbtöne), Dauer (mm:ss), Taktart, Betonungen und Unterteilung.",
                "METRONOM-EINSTELLUNGEN pro Song: Stelle die Taktart (2/4 bis 12/8), Betonungsstärke pro Schlag (aus/leise/normal/stark) und Unterteilung (Schlag/Achtel/Triole/16tel) ein. Eine Vorschau-Taste lässt dich das Metronom beim Hinzufügen/Bearbeiten eines Songs hören.",
                "Verwende das 3-Punkte-Menü bei jedem Song, um: Details zu bearbeiten, Sänger zuzuweisen, Keyboard-Patches hinzuzufügen, Audio-/Click-Dateien zuzuweisen oder zu löschen.",
                "Bei über 460 Songs nutze die Buchstabenfilterleiste oben oder tippe auf das Suchsymbol, um Songs schnell zu finden.",
                "SÄNGER: Weise jedem Song einen oder mehrere Sänger zu. Das hilft beim Erstellen von Setlisten — du kannst nach Sänger filtern.",
                "KEYBOARD-PATCHES: Füge Patch-Nummern hinzu (z.B. C45, A12) für Keyboarder. Diese werden lokal auf jedem Gerät gespeichert und NICHT mit anderen synchronisiert."
            )
        ),
        HelpSectionData(
            title = "Audio & Click Tracks",
            paragraphs = listOf(
                "Jedem Song können ZWEI Audiodateien zugewiesen werden:",
                "1. SAMPLE / BACKING TRACK (MP3) — Das Backing-Audio, das über die PA läuft. Zuweisen über Songmenü > 'Audio zuweisen'.",
                "2. CLICK TRACK (M4A) — Der Metronom-Klick, den nur der Schlagzeuger im linken Ohr hört. Zuweisen über Songmenü > 'Click Track zuweisen'.",
                "Wenn beide zugewiesen sind, hört der Schlagzeuger: LINKES Ohr = Click, RECHTES Ohr = Backing Track. Verwende ein Stereo-Splitter-Kabel — links zum In-Ear des Schlagzeugers, rechts zur PA/zum Mixer.",
                "Wenn keine Click-Track-Datei zugewiesen ist, erzeugt IxviRa automatisch einen Metronom-Piepton basierend auf dem BPM des Songs.",
                "Audiodateien sind LOKAL auf jedem Gerät. Sie werden nicht über das Netzwerk synchronisiert. Jedes Bandmitglied weist seine eigenen Dateien zu."
            )
        ),
        HelpSectionData(
            title = "Audio-Massenzuweisung (Einstellungen)",
            paragraphs = listOf(
                "Anstatt Dateien einzeln zuzuweisen, nutze die Massenzuweisung in den Einstellungen, um einen ganzen Ordner mit Dateien automatisch deiner Songbibliothek zuzuordnen.",
                """CLICK TRACKS: Benenne deine Dateien so:
    Clicks - Songtitel.m4a
Beispiel: "Clicks - Shalala.m4a" wird dem Song "Shalala" zugeordnet.""",
                """SAMPLES: Benenne deine Dateien so:
    Sample - Songtitel.mp3
Beispiel: "Sample - Shalala.mp3" wird dem Song "Shalala" zugeordnet.""",
                "Die Zuordnung ignoriert Groß-/Kleinschreibung. Der Teil zwischen Präfix und Dateiendung muss exakt dem Songtitel in deiner Datenbank entsprechen (Groß-/Kleinschreibung ausgenommen).",
                "Tippe auf 'Click Tracks' oder 'Samples' unter Einstellungen > Massenzuweisung und wähle dann den Ordner mit deinen Dateien. IxviRa scannt und ordnet automatisch zu.",
                "Das Zuweisen von Clicks löscht keine bestehenden Sample-Zuordnungen und umgekehrt."
            )
        ),
        HelpSectionData(
            title = "Liedtexte",
            paragraphs = listOf(
                "Weise jedem Song Liedtexte zu als schnelle Referenz während des Auftritts. Liedtexte werden LOKAL auf jedem Gerät gespeichert und NICHT mit anderen synchronisiert.",
                "LIEDTEXTE HINZUFÜGEN: Tippe im Songs-Bildschirm auf das 3-Punkte-Menü eines Songs und wähle 'Liedtext hinzufügen/bearbeiten'. Füge den Text ein oder tippe ihn — Einfügen aus der Zwischenablage wird vollständig unterstützt.",
                "LIEDTEXTE ANZEIGEN: Im Auftritt-Modus zeigen Songs mit Liedtext ein blaues Symbol. Tippe darauf, um die Vollbild-Liedtextansicht zu öffnen. Tippe auf 'Schließen' oder das X, um zur Auftrittansicht zurückzukehren.",
                """MASSENIMPORT: Gehe zu Einstellungen > Liedtexte-Massenimport und wähle einen Ordner. Benenne deine Textdateien so:
    Lyrics - Songtitel.txt
Beispiel: "Lyrics - Shalala.txt" wird dem Song "Shalala" zugeordnet.""",
                "Liedtexte sind nicht im CSV-Export/-Import enthalten und müssen pro Gerät separat zugewiesen werden."
            )
        ),
        HelpSectionData(
            title = "Songs importieren / exportieren (CSV)",
            paragraphs = listOf(
                "Exportiere deine Song-Datenbank als CSV-Datei oder importiere Songs aus einer. Zu finden unter Einstellungen > Import / Export.",
                """CSV-SPALTENFORMAT:
    A: Songname
    B: Sänger (Semikolon-getrennt)
    C: Tonart (C, C#, D, Es, E, F, F#, G, usw.)
    D: Transponierung (-12 bis +12)
    E: Keyboard-Patch (Semikolon-getrennt)""",
                """BEISPIELZEILE:
    Shalala,Mike;John,Es,2,C45;A12""",
                "Mehrere Sänger oder Patches werden durch Semikolons (;) innerhalb derselben Zelle getrennt.",
                "IMPORT-VERHALTEN: Wenn ein Songtitel bereits in der Datenbank existiert, wird er mit den neuen Daten AKTUALISIERT. Neue Titel werden mit einem Standard-BPM von 120 HINZUGEFÜGT.",
                "Die CSV-Datei muss eine Kopfzeile haben. Die erste Zeile wird automatisch übersprungen, wenn sie 'Song' oder 'Name' enthält.",
                "Du kannst die CSV in Google Sheets, Excel oder jeder anderen Tabellenkalkulation bearbeiten. Speichere als .csv (kommagetrennt), wenn du fertig bist."
            )
        ),
        HelpSectionData(
            title = "Setlisten & Slots",
            paragraphs = listOf(
                "SETLISTEN: Gehe zu Setlisten, um geordnete Songlisten für eine Show zu erstellen. Benenne deine Setliste (z.B. \"Freitagabend-Set\") und wähle Songs in Reihenfolge aus.",
                "Beim Erstellen/Bearbeiten einer Setliste nutze das Sänger-Filter-Dropdown, um nur Songs eines bestimmten Sängers anzuzeigen — hilfreich bei über 460 Songs.",
                "AUFTRITT-SLOTS (1-5): Weise in den Einstellungen jedem der 5 Slots eine Setliste zu. Während einer Show tippe auf eine Slot-Nummer, um sofort die Setliste zu wechseln.",
                "Stelle dir Slots als Schnellvorlagen vor: Slot 1 = Erstes Set, Slot 2 = Zweites Set, Slot 3 = Zugabe, usw.",
                "Die Gesamtdauer des Sets wird für jede Setliste anhand der einzelnen Songdauern berechnet und angezeigt."
            )
        ),
        HelpSectionData(
            title = "Auftritt-Modus",
            paragraphs = listOf(
                "Der Auftritt-Bildschirm ist deine Haupt-Live-Ansicht. Tippe auf einen Song, um die Wiedergabe zu starten — sie synchronisiert sich über alle verbundenen Geräte.",
                "METRONOM: Tippe auf das BPM- oder Taktart-Badge eines Songs, um den Metronom-Dialog zu öffnen. Passe BPM (±1/±5), Taktart (2/4 bis 12/8), Betonungen pro Schlag (aus/leise/normal/stark) und Unterteilung (Schlag/Achtel/Triole/16tel) an. Alle Änderungen synchronisieren sich sofort auf alle Geräte.",
                "SONG-TAUSCH: Tippe auf das Tausch-Symbol, um einen Song im aktuellen Set zu ersetzen. Nutze das Suchfeld, um einen Song schnell nach Titel zu finden, oder filtere nach Sänger — beides funktioniert zusammen. Wenn der Ersatz bereits in der Reihenfolge ist, werden die Positionen automatisch getauscht. Diese Änderungen sind TEMPORÄR — sie ändern nicht deine gespeicherte Setliste.",
                "Das Label \"(geändert)\" erscheint, wenn die Live-Reihenfolge von der gespeicherten Vorlage abweicht. Beim Slot-Wechsel wird auf die gespeicherte Version zurückgesetzt.",
                "SCHLAGZEUGER-MODUS: Tippe auf das Antennensymbol, um die Schlagzeuger-Rolle zu beanspruchen. Nur ein Gerät kann gleichzeitig Schlagzeuger sein. Der Schlagzeuger bekommt Click + Audio auf linken/rechten Kanal aufgeteilt."
            )
        ),
        HelpSectionData(
            title = "Host & Client Netzwerk",
            paragraphs = listOf(
                "HOST: Der Bandleader startet eine Sitzung vom Startbildschirm. Das Handy des Hosts betreibt einen Server, mit dem sich alle anderen Geräte verbinden.",
                "CLIENT: Andere Bandmitglieder tippen auf 'Sitzung beitreten'. IxviRa erkennt den Host automatisch im selben WiFi-Netzwerk. Du kannst die IP auch manuell eingeben.",
                "HOTSPOT-MODUS: Wenn kein WiFi-Router vorhanden ist, kann der Host den mobilen Hotspot seines Handys einschalten. Andere Handys verbinden sich mit diesem Hotspot und treten dann der Sitzung bei. IxviRa nutzt sowohl NSD- als auch UDP-Broadcast-Erkennung — wenn eine Methode fehlschlägt, übernimmt die andere automatisch.",
                "ALLE DATEN SYNCHRONISIEREN sich vom Host zu den Clients: Songs, Setlisten, Slot-Zuweisungen, Wiedergabebefehle, BPM-Änderungen und Reihenfolge-Tausche.",
                "Dinge, die NICHT synchronisiert werden (lokal pro Gerät): Audiodateien, Click-Track-Dateien, Keyboard-Patches und Latenz-Versatz-Einstellungen.",
                "Wenn der Host die Verbindung trennt, verlieren alle Clients die Verbindung. Der Host kann sich neu verbinden und die Clients treten automatisch wieder bei."
            )
        ),
        HelpSectionData(
            title = "Latenzkompensation",
            paragraphs = listOf(
                "Zu finden in den Einstellungen. Zwei Arten von Versatz:",
                "GLOBALER VERSATZ: Vom Host festgelegt, wird auf ALLE Geräte angewendet. Verwende diesen, um konsistente Netzwerkverzögerungen auszugleichen.",
                "LOKALER VERSATZ: Pro Gerät eingestellt, addiert sich zum globalen. Verwende diesen, wenn ein Gerät eine andere Bluetooth-Lautsprecher-Verzögerung oder Verarbeitungslatenz hat.",
                "Beide Versätze beeinflussen, wann Audio und Click Tracks abgespielt werden. Bereich: -500ms bis +500ms.",
                "Positive Werte = Audio startet später. Negative Werte = Audio startet früher. Nutze die Schnell-+/--Tasten zum Feinjustieren während des Soundchecks."
            )
        ),
        HelpSectionData(
            title = "Anzeigeeinstellungen",
            paragraphs = listOf(
                "SCHRIFTGRÖSSE: Passe die globale Schriftskalierung unter Einstellungen > Anzeige an. Verwende Groß oder XL für bessere Bühnenlesbarkeit in dunklen Veranstaltungsorten.",
                "Die App verwendet ein dunkles Design, optimiert für Bühnensichtbarkeit. Alle Bildschirme sind primär im Hochformat für Einhandbedienung."
            )
        ),
        HelpSectionData(
            title = "Metronom-Einstellungen",
            paragraphs = listOf(
                "Alle Metronom-Einstellungen findest du unter Einstellungen > Metronom.",
                "AUSGABEKANAL: Wähle, welches Ohr den Klick hört — nur links, nur rechts oder beide. Verwende links, wenn das In-Ear-Kabel deines Schlagzeugers den Click auf dem linken Kanal hat.",
                "KLICK-LAUTSTÄRKE: Verstärke das erzeugte Metronom über 100% (bis zu 300%), wenn es schwer ist, es über der Band zu hören. Nutze die Vorschau-Taste (fest auf 120 BPM), um den Pegel vor dem Auftritt zu testen.",
                "Hinweis: Die Lautstärkeverstärkung gilt nur für den softwaregenerierten Metronom-Klick. Wenn einem Song eine Click-Track-M4A-Datei zugewiesen ist, wird diese Datei mit ihrer eigenen Lautstärke abgespielt.",
                "PRO-SONG-METRONOM: Taktart, Betonungen und Unterteilung werden pro Song im Hinzufügen-/Bearbeiten-Dialog oder über den Metronom-Dialog im Auftritt-Modus eingestellt."
            )
        ),
        HelpSectionData(
            title = "Profi-Tipps",
            paragraphs = listOf(
                "Richte alle Songs, Audiodateien und Setlisten VOR dem Auftritt ein. Nutze die Massenzuweisung, um Zeit zu sparen.",
                "Nutze während des Soundchecks die Latenzkompensation, um perfekte Synchronisation über alle Geräte zu erreichen.",
                "Der Schlagzeuger sollte ein Y-Splitter-Kabel verwenden: Links → In-Ear-Monitor (Click), Rechts → PA/Mixer (Backing Track).",
                "Exportiere deine Song-Datenbank regelmäßig als CSV-Backup. Du kannst sie reimportieren, falls du die App jemals zurücksetzen musst.",
                "Änderungen an der Auftrittsreihenfolge sind absichtlich temporär — deine sorgfältig geplanten Setlist-Vorlagen sind immer sicher."
            )
        )
    )
}
