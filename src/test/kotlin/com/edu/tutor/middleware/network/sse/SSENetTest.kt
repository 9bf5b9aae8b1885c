/*
 * Runs SSENet.postSSE against a local HippoServer, whose route answers with one event per word of
 * the posted text, and records every callback call in one list. The test waits on a latch that
 * either finish or failed releases, idling the main looper meanwhile. It then compares the whole
 * list, which checks order, raw framing and the finish text in a single assertion.
 */
package com.edu.tutor.middleware.network.sse

import android.os.Looper
import com.google.gson.JsonObject
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** An event stream posted through SSENet (RetrofitClient, its adapters and converters) reaches the callback block by block, in order. */
@RunWith(RobolectricTestRunner::class)
class SSENetTest {
    private val server = HippoServer()

    @Before
    fun start() {
        // Streams back each word of the posted text as one event.
        server.route("/test/sse/words") { request, _ ->
            HippoServer.Events(request.json().get("text").asString.split(" ").map { JsonObject().apply { addProperty("word", it) } })
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun postedStreamArrivesInOrder() {
        // The list is synchronized because callbacks may arrive on a thread other than the test's.
        val events = Collections.synchronizedList(ArrayList<String>())
        val done = CountDownLatch(1)
        SSENet.postSSE("/test/sse/words", object : ISSECallback {
            override fun start() { events.add("start") }
            override fun recevied(rawMsg: String, logId: String) { events.add(rawMsg) }
            override fun finish(fullTxt: String, logId: String) { events.add("finish:$fullTxt"); done.countDown() }
            override fun failed(code: Int, msg: String, logId: String) { events.add("failed:$code $msg"); done.countDown() }
        }, mapOf("q" to 1), mapOf("X-Test" to "yes"), mapOf("text" to "two plus three"))

        val deadline = System.currentTimeMillis() + 20_000
        // Waiting in 50 ms steps and idling the looper between them lets main-thread posts run.
        // The 20 s deadline ends the wait for a stream that never closes.
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Each raw message keeps its data: prefix and trailing newline. Finish receives an empty
        // full text here.
        assertEquals(
            listOf("start", "data:{\"word\":\"two\"}\n", "data:{\"word\":\"plus\"}\n", "data:{\"word\":\"three\"}\n", "finish:"),
            events
        )
    }
}
