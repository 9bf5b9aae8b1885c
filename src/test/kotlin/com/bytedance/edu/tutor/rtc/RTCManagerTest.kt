package com.bytedance.edu.tutor.rtc

import android.app.Application
import com.bytedance.edu.tutor.rtc.api.RTCException
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.bytertc.engine.type.MessageConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A room needs an engine first; a joined room takes messages until it is left. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RTCManagerTest {
    @Test
    fun aRoomIsJoinedThroughAnEngineAndTakesMessagesUntilLeft() {
        assertThrows(RTCException::class.java) { RTCManager.joinRoom("room-1", "token", null) }

        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app, app)
        RTCManager.createEngine(null, "1128", false)
        RTCManager.joinRoom("room-1", "token", RTCManager.RoomEventHandler())
        assertTrue(RTCManager.sendUserMessage("bot", "{}", MessageConfig.RELIABLE_ORDERED) > 0)

        RTCManager.leaveRoom()
        assertEquals(-1L, RTCManager.sendUserMessage("bot", "{}", MessageConfig.RELIABLE_ORDERED))
        RTCManager.destroyEngine()
    }
}
