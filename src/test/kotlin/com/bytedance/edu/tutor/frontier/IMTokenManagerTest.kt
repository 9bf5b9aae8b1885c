/*
 * Checks that setting an IM token logs nothing containing it under the IMTokenManager tag, and
 * that a refresh overtaking an earlier token request wins: a HippoServer handler holds the first
 * request on a latch until the refresh has stored its token.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.server.HippoServer

/** The IM token the server hands out is kept, and kept out of the log. */
@RunWith(RobolectricTestRunner::class)
class IMTokenManagerTest {
    /**
     * JUnit makes a new test instance for each case, so each case has its own server.
     */
    private val server = HippoServer()

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aNewTokenIsNotWrittenToTheLog() {
        IMTokenManager.setToken("im-token-of-the-user")

        assertTrue(ShadowLog.getLogsForTag("IMTokenManager").none { it.msg.contains("im-token-of-the-user") })
    }

    @Test
    fun aRequestThatARefreshCancelledKeepsNotItsToken() {
        // The first request is answered only after the refresh's request has been.
        val calls = AtomicInteger()
        val release = CountDownLatch(1)
        server.route("/hippo/ai_tutor/v1/conversation/im/token") { _, _ ->
            val first = calls.incrementAndGet() == 1
            if (first) release.await(30, TimeUnit.SECONDS)
            JsonObject().apply {
                addProperty("token", if (first) "im-old" else "im-new")
                add("status_info", JsonObject().apply { addProperty("status_code", 0) })
            }
        }
        server.start()
        IMTokenManager.clearAndRequestToken(false)
        // Makes sure the first request is parked on the latch before the refresh starts.
        waitFor(15_000) { calls.get() == 1 }

        IMTokenManager.refreshToken()
        waitFor(15_000) { IMTokenManager.getToken() == "im-new" }
        release.countDown()
        // Gives the released first answer time to land; had it been kept, the token would read
        // "im-old".
        Thread.sleep(1000)

        assertEquals("im-new", IMTokenManager.getToken())
    }
}
