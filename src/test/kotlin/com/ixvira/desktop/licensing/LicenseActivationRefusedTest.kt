/*
 * Runs LicenseManager.activateLicense against the server from startLicenseStub, which listens on
 * the port of the ixvira.license.url property, and checks that a refused key gives an Error
 * carrying the server's code and message. The licence status must stay as it was and no verifiable
 * token file may exist afterwards.
 */
package com.ixvira.desktop.licensing

import com.ixvira.stubs.startLicenseStub
import java.net.URI
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Activation against the licence stub, at the address the licence setting names. */
class LicenseActivationRefusedTest {
    @Test
    fun `the licence server's refusal is shown and the licence status stays`() = runBlocking {
        val server = startLicenseStub(URI(System.getProperty("ixvira.license.url")).port)
        try {
            LicenseManager.initialize()
            val before = LicenseManager.licenseStatus.value
            val result = LicenseManager.activateLicense("PSYNC-AAAA-BBBB-CCCC")
            assertTrue(result is ActivationResult.Error && result.code == "key_not_found", "$result")
            assertTrue(result.message.startsWith("That key doesn't look right"))
            assertEquals(before, LicenseManager.licenseStatus.value)
            assertNull(LicenseTokenVerifier.verifyFromFile())
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // start their own server on it.
            server.stop(0, 0)
        }
    }
}
