package com.eldeza.app.home

import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject

/** Starts the backend stand-in, points the app at it and signs a phone account in, as the login screens do. */
object HomeBackend {

    fun start(): BackendServer = TestSupport.startBackend()

    /** POSTs [body] as JSON; with [token] as the signed-in account (the header MyInterceptor sends). */
    fun post(server: BackendServer, path: String, body: String, token: String? = null): JsonObject =
        TestSupport.call(server, "POST", path, body, token)

    /** Phone code sign-in, then the app token; the token is stored where MyInterceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13800000000"): String = TestSupport.signIn(server, phone)

    /** Runs the main looper until [done] holds (HTTP replies arrive on okhttp threads first), at least ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean = TestSupport.await(done = done)

    /** Lets queued main-looper work and in-flight replies finish (~0.5 s). */
    fun settle() = TestSupport.settle()
}
