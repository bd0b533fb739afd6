package com.ixvira.desktop.app

import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.test.fail

/**
 * The program as a user starts it (main() in its own JVM, on the display ../shared/headless gives),
 * with its own home and preferences under target/start.
 */
class StartTest {

    private fun xdotool(vararg args: String): String {
        val p = ProcessBuilder(listOf("xdotool") + args).redirectErrorStream(true).start()
        return p.inputStream.bufferedReader().readText().also { p.waitFor() }.trim()
    }

    private fun waitFor(seconds: Int, program: Process, log: File, what: String, check: () -> Boolean) {
        repeat(seconds) {
            if (check()) return
            if (!program.isAlive) fail("The program ended before $what:\n" + log.readText())
            Thread.sleep(1_000)
        }
        val windows = xdotool("search", "--name", "^IxviRa", "getwindowgeometry", "%@")
        fail("No $what after $seconds s:\n$windows\n" + log.readText())
    }

    @Test
    fun `the window opens on the language picker, and a pick is kept`() {
        val dir = File("target/start").absoluteFile.apply { deleteRecursively(); mkdirs() }
        val log = File(dir, "out.log")
        val settings = File(dir, "prefs/.java/.userPrefs/ixvira/settings/prefs.xml")
        val passOn = listOf("ixvira.lan.loopback", "ixvira.relay.url", "ixvira.license.url")
            .map { "-D$it=${System.getProperty(it)}" }
        val program = ProcessBuilder(
            listOf(
                ProcessHandle.current().info().command().get(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=$dir", "-Djava.util.prefs.userRoot=$dir/prefs", "-Djava.util.prefs.syncInterval=1",
                // Xvfb has no GL.
                "-Dskiko.renderApi=SOFTWARE_COMPAT",
            ) + passOn + "com.ixvira.desktop.MainKt",
        ).redirectErrorStream(true).redirectOutput(log).start()
        try {
            waitFor(120, program, log, "window titled IxviRa") {
                xdotool("search", "--onlyvisible", "--name", "^IxviRa").isNotEmpty()
            }
            assertFalse(settings.exists() && settings.readText().contains("key=\"language\""))

            // "English", the picker's first button, top left below the title bar.
            waitFor(60, program, log, "language kept after a click on English") {
                // With no window manager the maximized window is 32766 px square; the screen is
                // 1600×1000. Sized again each time, as a late maximize can undo it.
                xdotool(
                    "search", "--onlyvisible", "--name", "^IxviRa",
                    "windowmove", "%@", "0", "0", "windowsize", "%@", "1600", "1000",
                )
                Thread.sleep(1_000)
                xdotool("mousemove", "400", "245", "click", "1")
                Thread.sleep(1_000)
                settings.exists() && settings.readText().contains("key=\"language\" value=\"en\"")
            }
            assertTrue(program.isAlive)
        } finally {
            program.descendants().forEach { it.destroyForcibly() }
            program.destroyForcibly().waitFor(10, TimeUnit.SECONDS)
        }
    }
}
