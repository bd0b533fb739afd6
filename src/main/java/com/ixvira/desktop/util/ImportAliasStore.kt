package com.ixvira.desktop.util

import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Persists learned import-alias entries to `~/.ixvira/import_aliases.json`
 * so that aliases accumulated across imports survive restarts.
 *
 * Single file, atomic writes (temp + move).
 */
object ImportAliasStore {
    private const val FILE_NAME = "import_aliases.json"

    private fun dir(): File = File(System.getProperty("user.home"), ".ixvira")
    fun file(): File = File(dir(), FILE_NAME)

    @Synchronized
    fun load(): Map<String, String> {
        val f = file()
        // A missing file means no aliases yet. A read or decode failure also yields empty, so the
        // next merge rewrites the file from the new entries only.
        if (!f.isFile) return emptyMap()
        return try {
            LineupImport.decodeAliases(f.readText(Charsets.UTF_8))
        } catch (e: Exception) {
            emptyMap()
        }
    }

    @Synchronized
    fun save(map: Map<String, String>) {
        val d = dir()
        d.mkdirs()
        val target = File(d, FILE_NAME)
        // The temp file is created in the target directory so the move stays on one filesystem,
        // where ATOMIC_MOVE can apply.
        val tmp = File.createTempFile("import_aliases", ".tmp", d)
        try {
            tmp.writeText(LineupImport.encodeAliases(map), Charsets.UTF_8)
            try {
                Files.move(
                    tmp.toPath(), target.toPath(),
                    StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING,
                )
            } catch (e: AtomicMoveNotSupportedException) {
                // This fallback still replaces the target, but readers may observe the move
                // non-atomically.
                Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        } finally {
            // After a successful move the temp file is gone, so this only cleans up after a
            // failure.
            if (tmp.exists()) tmp.delete()
        }
    }

    /** Merge [entries] on top of the persisted map and save. No-op when [entries] is empty. */
    @Synchronized
    fun merge(entries: Map<String, String>) {
        if (entries.isEmpty()) return
        // load and save re-enter the same monitor, so load, merge and save act as one step against
        // other callers in this process.
        save(LineupImport.mergeAliases(load(), entries))
    }
}
