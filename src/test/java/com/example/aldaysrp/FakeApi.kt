/*
 * JUnit rule that starts a MockWebServer and answers each request path with a JSON body from a
 * shared map. Before the test runs, it points ApiClient at that server, and it shuts the server
 * down afterwards.
 */
package com.example.aldaysrp

import com.example.aldaysrp.data.ApiClient
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.rules.ExternalResource

/**
 * The community's API on a local test server: each path answers the JSON that a test puts in [bodies];
 * a path without a body drops the connection, as an API that can't be reached.
 */
class FakeApi : ExternalResource() {
    // Read on the server's thread while a test changes it.
    val bodies = ConcurrentHashMap(mapOf(
        "/status" to """{"online":true,"players":12,"maxPlayers":64,"serverName":"Aldays Test"}""",
        "/version" to """{"version":"1.0","downloadUrl":"https://example.org/aldays.apk"}""",
        "/announcements" to "[]",
        "/apv" to "[]"
    ))
    private val server = MockWebServer()

    override fun before() {
        // The map is read on every request, so a body that a test changes mid-run answers the next
        // request. A path with no key drops the connection, and the client's call fails.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                bodies[request.path]?.let { MockResponse().setBody(it) }
                    ?: MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        }
        server.start()
        // This must come after start(), because url() needs the bound port. Setting baseUrl also
        // rebuilds ApiClient's instance.
        ApiClient.baseUrl = server.url("/").toString()
    }

    override fun after() = server.shutdown()
}
