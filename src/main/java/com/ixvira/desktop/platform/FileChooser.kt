/*
 * Shows modal pickers for folders, files to open and files to save, and returns the chosen
 * absolute path, or null if the dialog is dismissed. Each public picker passes a title, its
 * extensions or default extension, and a preference key to pickFile or saveFile. Those helpers
 * read the remembered directory through getLastDir before showing the dialog and record the new
 * directory through saveLastDir after a choice.
 */
package com.ixvira.desktop.platform

import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.io.FilenameFilter
import java.util.prefs.Preferences

import javax.swing.JFileChooser
import javax.swing.UIManager

/**
 * Native file/folder pickers that remember the last-used directory per action.
 * Uses JFileChooser for folders and AWT FileDialog for files.
 */
object FileChooser {

    /**
     * A per-user Preferences node, so remembered directories persist across runs.
     */
    private val prefs = Preferences.userNodeForPackage(FileChooser::class.java)

    /**
     * One preference key per remembered directory. KEY_BACKUP is shared by saveBackupFile and
     * pickBackupFile, so both open where the last backup went.
     */
    const val KEY_SAMPLES_FOLDER = "samples_folder"
    const val KEY_LYRICS_FOLDER = "lyrics_folder"
    const val KEY_CSV_IMPORT = "csv_import"
    const val KEY_AUDIO_PICK = "audio_pick"
    const val KEY_PDF_EXPORT = "pdf_export"
    const val KEY_CSV_EXPORT = "csv_export"
    const val KEY_BACKUP = "backup_file"

    // -- Last directory memory --

    fun saveLastDir(key: String, path: String) {
        val file = File(path)
        // A directory path is stored as is, and a file path stores its parent: /a/b/x.csv stores
        // /a/b. A bare name with no parent falls back to its absolute path.
        val dir = if (file.isDirectory) file.absolutePath else file.parent ?: file.absolutePath
        prefs.put(key, dir)
    }

    fun getLastDir(key: String): String? {
        val saved = prefs.get(key, null)
        // A saved directory that no longer exists yields null, so the dialog opens at its default
        // location instead.
        return if (saved != null && File(saved).isDirectory) saved else null
    }

    // -- Folder picker (JFileChooser — directory selection only) --

    fun pickFolder(memoryKey: String = KEY_SAMPLES_FOLDER): String? {
        try {
            // Sets the system look and feel globally before the chooser is built. Any failure is
            // ignored and the current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName())
        } catch (_: Exception) {}

        val lastDir = getLastDir(memoryKey)
        val chooser = JFileChooser().apply {
            fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
            dialogTitle = "Select Folder"
            lastDir?.let { currentDirectory = File(it) }
        }
        // Blocks until the dialog closes. The null parent leaves the dialog without an owner
        // window.
        val result = chooser.showOpenDialog(null)
        return if (result == JFileChooser.APPROVE_OPTION) {
            val path = chooser.selectedFile.absolutePath
            saveLastDir(memoryKey, path)
            path
        } else null
    }

    // -- Audio file picker --

    fun pickAudioFile(): String? = pickFile(
        title = "Select Audio File",
        extensions = setOf("mp3", "wav", "m4a", "ogg", "flac"),
        memoryKey = KEY_AUDIO_PICK,
    )

    // -- Text/lyrics file picker --

    fun pickTextFile(): String? = pickFile(
        title = "Select Text File",
        extensions = setOf("txt"),
        memoryKey = KEY_LYRICS_FOLDER,
    )

    // -- CSV file picker --

    fun pickCsvFile(): String? = pickFile(
        title = "Select CSV File",
        extensions = setOf("csv"),
        memoryKey = KEY_CSV_IMPORT,
    )

    // -- Save file pickers --

    fun saveCsvFile(suggestedName: String = "songs.csv"): String? = saveFile(
        title = "Export CSV",
        suggestedName = suggestedName,
        memoryKey = KEY_CSV_EXPORT,
        defaultExt = ".csv",
    )

    fun savePdfFile(suggestedName: String = "setlist.pdf"): String? = saveFile(
        title = "Export PDF",
        suggestedName = suggestedName,
        memoryKey = KEY_PDF_EXPORT,
        defaultExt = ".pdf",
    )

    fun saveBackupFile(suggestedName: String = "IxviRa-backup.psbackup"): String? = saveFile(
        title = "Export Backup",
        suggestedName = suggestedName,
        memoryKey = KEY_BACKUP,
        defaultExt = ".psbackup",
    )

    fun pickBackupFile(): String? = pickFile(
        title = "Select Backup File",
        extensions = setOf("psbackup"),
        memoryKey = KEY_BACKUP,
    )

    // -- Internal helpers --

    private fun pickFile(
        title: String,
        extensions: Set<String>,
        memoryKey: String? = null,
    ): String? {
        val dialog = FileDialog(null as Frame?, title, FileDialog.LOAD)
        if (memoryKey != null) {
            getLastDir(memoryKey)?.let { dialog.directory = it }
        }
        // Keeps names whose text after the last dot matches, ignoring case: Song.MP3 gives mp3 and
        // passes. A name without a dot never matches.
        dialog.filenameFilter = FilenameFilter { _, name ->
            name.substringAfterLast('.', "").lowercase() in extensions
        }
        // Pre-fills the name field with a pattern such as *.mp3;*.wav built from the extensions.
        dialog.file = extensions.joinToString(";") { "*.$it" }
        // Blocks until the dialog closes. After a cancel, directory or file is null and null is
        // returned.
        dialog.isVisible = true

        val dir = dialog.directory
        val file = dialog.file
        return if (dir != null && file != null) {
            val path = File(dir, file).absolutePath
            if (memoryKey != null) saveLastDir(memoryKey, path)
            path
        } else null
    }

    private fun saveFile(
        title: String,
        suggestedName: String,
        memoryKey: String,
        defaultExt: String,
    ): String? {
        val dialog = FileDialog(null as Frame?, title, FileDialog.SAVE)
        getLastDir(memoryKey)?.let { dialog.directory = it }
        dialog.file = suggestedName
        dialog.isVisible = true

        val dir = dialog.directory
        val file = dialog.file
        return if (dir != null && file != null) {
            var path = File(dir, file).absolutePath
            // Appends the extension when it is missing, comparing without case: setlist becomes
            // setlist.pdf, while Report.PDF stays unchanged. The appended path is the one
            // remembered and returned.
            if (!path.endsWith(defaultExt, ignoreCase = true)) path += defaultExt
            saveLastDir(memoryKey, path)
            path
        } else null
    }
}
