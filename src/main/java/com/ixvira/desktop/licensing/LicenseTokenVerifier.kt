package com.ixvira.desktop.licensing

import com.google.gson.Gson
import com.ixvira.desktop.util.DeviceIdentity
import java.io.File
import kotlin.text.Charsets
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Offline Ed25519 license token verifier.
 *
 * Reads .ixvira/license.dat, extracts the LICENSE and SIGNATURE
 * PEM-format separators, decodes the payload, and checks cryptographic
 * validity locally.
 */
object LicenseTokenVerifier {

    /**
     * Base64 of the raw Ed25519 public key; only signatures made with its private key pass.
     */
    private const val PUBLIC_KEY_BASE64 = "7LWtpNTHWtR+SjS7FLN7wIK4TCdnFrqf9La93iWOoNg="
    /**
     * Tokens with a higher major version are rejected; equal or lower ones are accepted.
     */
    private const val APP_MAJOR_VERSION = 2

    private const val LICENSE_BEGIN = "-----BEGIN IXVIRA LICENSE-----"
    private const val LICENSE_END = "-----END IXVIRA LICENSE-----"
    private const val SIGNATURE_BEGIN = "-----BEGIN IXVIRA SIGNATURE-----"
    private const val SIGNATURE_END = "-----END IXVIRA SIGNATURE-----"

    private val gson = Gson()

    val tokenFile: File
        get() = File(System.getProperty("user.home"), ".ixvira/license.dat")

    /**
     * Verify the token on disk. 
     * Returns a non-null token payload ONLY if all cryptographic and structural checks pass.
     */
    fun verifyFromFile(): LicenseToken? {
        val file = tokenFile
        // A missing file means no token; any read, decode or parse exception also yields null.
        if (!file.exists()) return null
        return try { verify(file.readText()) } catch (e: Exception) { null }
    }

    /**
     * Verify the raw text of a token file.
     */
    fun verify(tokenContent: String): LicenseToken? {
        // Malformed framing returns null before anything is decoded.
        val (payloadB64, signatureB64) = parseToken(tokenContent) ?: return null

        // The signature is checked against these raw bytes before any JSON parsing, so the device
        // and version checks read only signed fields.
        val payloadBytes = java.util.Base64.getDecoder().decode(payloadB64)
        val signatureBytes = java.util.Base64.getDecoder().decode(signatureB64)

        // 1. Cryptographic Check
        if (!verifySignature(payloadBytes, signatureBytes)) return null

        // 2. Parse Payload
        val token = try {
            gson.fromJson(String(payloadBytes, Charsets.UTF_8), LicenseToken::class.java)
        } catch (e: Exception) {
            return null
        }

        // 3. Device Binding
        if (token.device_id != DeviceIdentity.getDeviceId()) return null

        // 4. Version Binding
        if (token.version_major > APP_MAJOR_VERSION) return null

        // Reached only when signature, JSON, device and version checks all pass.
        return token
    }

    /**
     * Persist a raw token string to disk.
     */
    fun saveToken(tokenContent: String) {
        val file = tokenFile
        // Creates the .ixvira folder if absent; content is stored unchecked, and validity is
        // decided on the next verify.
        file.parentFile?.mkdirs()
        file.writeText(tokenContent)
    }

    /**
     * Remove the token file from disk.
     */
    fun deleteToken() {
        val file = tokenFile
        if (file.exists()) file.delete()
    }

    private fun parseToken(content: String): Pair<String, String>? {
        // Trimming lets indented or CRLF lines still match the markers; indexOf finds the first
        // occurrence of each.
        val lines = content.trim().lines().map { it.trim() }
        val licenseStartIdx = lines.indexOf(LICENSE_BEGIN)
        val licenseEndIdx = lines.indexOf(LICENSE_END)
        val sigStartIdx = lines.indexOf(SIGNATURE_BEGIN)
        val sigEndIdx = lines.indexOf(SIGNATURE_END)

        if (licenseStartIdx < 0 || licenseEndIdx < 0 || sigStartIdx < 0 || sigEndIdx < 0) return null
        // Each block must close after it opens; the two blocks may appear in either order.
        if (licenseEndIdx <= licenseStartIdx || sigEndIdx <= sigStartIdx) return null

        // Wrapped base64 lines are joined with no separator into one string.
        val payloadB64 = lines.subList(licenseStartIdx + 1, licenseEndIdx).joinToString("")
        val signatureB64 = lines.subList(sigStartIdx + 1, sigEndIdx).joinToString("")

        // Rejects empty blocks, e.g. BEGIN followed directly by END.
        if (payloadB64.isBlank() || signatureB64.isBlank()) return null
        return payloadB64 to signatureB64
    }

    private fun verifySignature(message: ByteArray, signature: ByteArray): Boolean {
        return try {
            val publicKeyBytes = java.util.Base64.getDecoder().decode(PUBLIC_KEY_BASE64)
            val publicKey = Ed25519PublicKeyParameters(publicKeyBytes, 0)
            val verifier = Ed25519Signer()
            // false selects verification rather than signing.
            verifier.init(false, publicKey)
            verifier.update(message, 0, message.size)
            verifier.verifySignature(signature)
        } catch (e: Exception) {
            // Any exception, such as a malformed key, counts as an invalid signature.
            false
        }
    }
}
