package com.welvilio.signl4

import stub.backend.StubBackend

/**
 * The stub backend for the tests of one Robolectric sandbox, started on a free port before the
 * app first reads its endpoint; Endpoint.LOCAL takes its address from signl4.endpoint.
 */
object TestBackend {
    val server: StubBackend by lazy {
        StubBackend.start(0).also { System.setProperty("signl4.endpoint", it.baseUrl()) }
    }
}
