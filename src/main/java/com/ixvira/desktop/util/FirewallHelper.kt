package com.ixvira.desktop.util

/**
 * Ensures Windows Firewall allows inbound TCP and UDP for the IxviRa sync server.
 *
 * Missing rules are added through a PowerShell [RunAs] prompt showing the
 * Windows UAC dialog.
 *
 * No-op on other operating systems.
 */
object FirewallHelper {

    private const val RULE_NAME_TCP = "IxviRa Desktop (TCP)"
    private const val RULE_NAME_UDP = "IxviRa Desktop (UDP)"

    /**
     * Plain substring match on the lowercased os.name.
     */
    private val isWindows = System.getProperty("os.name", "")
        .lowercase().contains("win")

    /**
     * Returns true if BOTH firewall rules already exist, or when not running
     * on Windows.
     */
    fun rulesExist(): Boolean {
        if (!isWindows) return true
        return try {
            // Both rules must be present. The UDP rule is not queried when the TCP one is missing.
            ruleExists(RULE_NAME_TCP) && ruleExists(RULE_NAME_UDP)
        } catch (_: Exception) {
            // If we can't check, assume rules don't exist
            false
        }
    }

    /**
     * Attempts to add inbound allow rules for the given TCP and UDP ports.
     * Skips rules that already exist.
     *
     * This triggers a Windows UAC prompt via PowerShell [RunAs]. If the user
     * denies it, a message is logged and the method returns without crashing.
     */
    fun addFirewallRules(tcpPort: Int, udpPort: Int) {
        if (!isWindows) return
        try {
            // Each rule is checked separately, so a rerun after partial success adds only the
            // missing rule. Each added rule raises its own UAC prompt.
            if (!ruleExists(RULE_NAME_TCP)) {
                addRule(RULE_NAME_TCP, "TCP", tcpPort)
            }
            if (!ruleExists(RULE_NAME_UDP)) {
                addRule(RULE_NAME_UDP, "UDP", udpPort)
            }
        } catch (e: Exception) {
            // Failures are logged, never rethrown to the caller.
            println("Firewall: failed to configure rules: ${e.message}")
        }
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun ruleExists(ruleName: String): Boolean {
        return try {
            val proc = ProcessBuilder(
                "netsh", "advfirewall", "firewall", "show", "rule", "name=$ruleName"
            )
                .redirectErrorStream(true)
                .start()
            // Output is read to the end before waitFor so the child cannot stall on a full pipe.
            val output = proc.inputStream.bufferedReader().readText()
            proc.waitFor()
            // The rule counts as present only on exit code 0 without "No rules match".
            proc.exitValue() == 0 && !output.contains("No rules match")
        } catch (_: Exception) {
            // Any failure to run netsh counts as "rule absent", so addFirewallRules will try to
            // add it.
            false
        }
    }

    private fun addRule(ruleName: String, protocol: String, port: Int) {
        println("Firewall: adding rule '$ruleName' ($protocol port $port) — UAC prompt may appear")

        // Build the netsh argument string (no surrounding quotes around the whole cmd)
        val netshArgs =
            "advfirewall firewall add rule " +
            "name=\\\"$ruleName\\\" " +
            "dir=in action=allow protocol=$protocol localport=$port"

        // With -Wait, PowerShell blocks until the elevated netsh exits. exitCode is the PowerShell
        // process's own exit code, not netsh's.
        val proc = ProcessBuilder(
            "powershell", "-Command",
            "Start-Process netsh -ArgumentList '$netshArgs' -Verb RunAs -Wait"
        )
            .redirectErrorStream(true)
            .start()

        // Consume output to avoid blocking
        proc.inputStream.bufferedReader().readText()
        val exitCode = proc.waitFor()

        if (exitCode == 0) {
            println("Firewall: rule '$ruleName' added successfully")
        } else {
            println("Firewall: failed to add rule '$ruleName' (exit code $exitCode, user may have denied UAC)")
        }
    }
}
