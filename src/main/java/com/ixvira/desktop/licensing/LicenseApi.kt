/*
 * Sends license activation, validation, deactivation and status requests to a remote JSON HTTP API
 * and turns the replies into typed results. Each public call serializes its request with one
 * shared Gson instance and passes it to post or get, which return the status code with the body
 * text. It then uses the code to parse a success body, build an error-shaped response, or throw
 * IOException.
 */
package com.ixvira.desktop.licensing

import com.google.gson.Gson
import com.ixvira.desktop.util.NetworkSettings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI

object LicenseApi {
    /**
     * A computed getter, so NetworkSettings is asked for the URL on every request rather than
     * once.
     */
    private val BASE_URL get() = NetworkSettings.licenseUrl("https://store.vendor.example/api")
    /**
     * Used for both connect and read timeouts, in milliseconds.
     */
    private const val TIMEOUT_MS = 15000
    private val gson = Gson()

    fun activate(request: ActivateRequest): ActivateResponse {
        val json = gson.toJson(request)
        val (code, body) = post("$BASE_URL/licenses/activate", json)

        return when (code) {
            200 -> gson.fromJson(body, ActivateResponse::class.java)
            409 -> {
                // May carry a license token or the list of devices
                val resp = gson.fromJson(body, ActivateResponse::class.java)
                // A 409 body with a token is returned as parsed; otherwise its error fields are
                // copied into an "error" response that keeps the device list from the first parse.
                if (resp.license_token != null) resp else {
                    val err = parseError(body)
                    ActivateResponse("error", null, null, null, null, err.error, err.message, resp.devices)
                }
            }
            // These codes give an "error" response instead of an exception, so callers must check
            // the status; any other code throws.
            403, 400, 404 -> {
                val err = parseError(body)
                ActivateResponse("error", null, null, null, null, err.error, err.message)
            }
            else -> throw IOException("Unexpected response code: $code")
        }
    }

    fun validate(request: ValidateRequest): ValidateResponse {
        val json = gson.toJson(request)
        val (code, body) = post("$BASE_URL/licenses/validate", json)

        return when (code) {
            200 -> gson.fromJson(body, ValidateResponse::class.java)
            // The body is not read here; 403 is always mapped to a revoked result.
            403 -> ValidateResponse("revoked", null, null, "This license has been revoked.")
            else -> throw IOException("Validation failed with code: $code")
        }
    }

    fun deactivate(request: DeactivateRequest): DeactivateResponse {
        val json = gson.toJson(request)
        val (code, body) = post("$BASE_URL/licenses/deactivate", json)

        if (code == 200) {
            return gson.fromJson(body, DeactivateResponse::class.java)
        } else {
            throw IOException("Deactivation failed with code: $code")
        }
    }

    fun getStatus(licenseKey: String): LicenseStatusResponse {
        // The key is appended to the path exactly as given.
        val (code, body) = get("$BASE_URL/licenses/status/$licenseKey")

        if (code == 200) {
            return gson.fromJson(body, LicenseStatusResponse::class.java)
        } else {
            throw IOException("Status check failed with code: $code")
        }
    }

    private fun parseError(body: String): ErrorResponse {
        return try {
            // Gson returns null for an empty body, so !! throws; that and malformed JSON both fall
            // back to "unknown" with the raw body as message.
            gson.fromJson(body, ErrorResponse::class.java)!!
        } catch (e: Exception) {
            ErrorResponse(error = "unknown", message = body)
        }
    }

    private fun post(url: String, jsonBody: String): Pair<Int, String> {
        val conn = URI(url).toURL().openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "application/json")
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = TIMEOUT_MS
        conn.doOutput = true

        // Kotlin's toByteArray encodes as UTF-8.
        conn.outputStream.use { it.write(jsonBody.toByteArray()) }

        // Reading responseCode sends the request and waits for the status line.
        val code = conn.responseCode
        val body = try {
            // inputStream throws for statuses of 400 and up, so the catch reads errorStream, or
            // empty text if it is absent.
            conn.inputStream.bufferedReader().readText()
        } catch (e: Exception) {
            conn.errorStream?.bufferedReader()?.readText() ?: ""
        }
        return Pair(code, body)
    }

    private fun get(url: String): Pair<Int, String> {
        val conn = URI(url).toURL().openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = TIMEOUT_MS

        val code = conn.responseCode
        val body = try {
            conn.inputStream.bufferedReader().readText()
        } catch (e: Exception) {
            conn.errorStream?.bufferedReader()?.readText() ?: ""
        }
        return Pair(code, body)
    }
}
