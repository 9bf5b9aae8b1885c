/*
 * Drives the shared RTC manager through the call order it needs: create the engine, join a room,
 * send messages, leave the room, then destroy the engine. A join with no engine throws. A send
 * returns a positive value while the room is joined and -1 once it is left.
 */
package com.bytedance.edu.tutor.rtc

import com.bytedance.edu.tutor.rtc.api.RTCException
import com.ss.bytertc.engine.type.MessageConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A room needs an engine first; a joined room takes messages until it is left. */
@RunWith(RobolectricTestRunner::class)
class RTCManagerTest {
    @Test
    fun aRoomIsJoinedThroughAnEngineAndTakesMessagesUntilLeft() {
        // No engine has been created yet, so this join must fail with RTCException.
        assertThrows(RTCException::class.java) { RTCManager.joinRoom("room-1", "token", null) }

        RTCManager.createEngine(null, "1128", false)
        RTCManager.joinRoom("room-1", "token", RTCManager.RoomEventHandler())
        assertTrue(RTCManager.sendUserMessage("bot", "{}", MessageConfig.RELIABLE_ORDERED) > 0)

        RTCManager.leaveRoom()
        // After leaveRoom there is no room to send through, so the send reports -1.
        assertEquals(-1L, RTCManager.sendUserMessage("bot", "{}", MessageConfig.RELIABLE_ORDERED))
        RTCManager.destroyEngine()
    }
}
