package com.bytedance.edu.tutor.frontier

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.server.HippoServer

/** The IM token the server hands out is kept, and kept out of the log. */
@RunWith(RobolectricTestRunner::class)
class IMTokenManagerTest {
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
}
