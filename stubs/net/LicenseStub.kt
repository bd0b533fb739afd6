/*
 * Stand-in for the licence server that LicenseApi calls. It holds no licences and makes no keys,
 * so it refuses every request with the error answer LicenseApi reads: no key is found. It never
 * issues a token. It listens on this machine only.
 */
package com.ixvira.stubs

import com.google.gson.Gson
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing

/** Starts the licence server on 127.0.0.1:[port]; stop it with `stop(0, 0)`. */
fun startLicenseStub(port: Int): ApplicationEngine {
    val refusal = Gson().toJson(mapOf("error" to "key_not_found", "message" to "No licence has this key."))
    return embeddedServer(CIO, port = port, host = "127.0.0.1") {
        routing {
            for (action in listOf("activate", "validate", "deactivate")) {
                post("/licenses/$action") {
                    call.respondText(refusal, ContentType.Application.Json, HttpStatusCode.NotFound)
                }
            }
        }
    }.start(wait = false)
}

/** `main [port]`: runs the licence server on 127.0.0.1 (default port 8091) until stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8091
    startLicenseStub(port)
    println("Licence stand-in on http://127.0.0.1:$port")
    Thread.currentThread().join()
}
