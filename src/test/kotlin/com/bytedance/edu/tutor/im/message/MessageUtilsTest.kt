/*
 * Sends ImMessages through MessageUtils.sendMessage against a HippoServer that is started before
 * each test and stopped after it, and records each callback's outcome as a line in answers. One
 * test sends two texts and checks the callbacks, the conversation the server stored, and the
 * status and id written back to the messages. The other test sends to an address where nothing
 * listens and checks that the send fails.
 */
package com.bytedance.edu.tutor.im.message

import android.os.Looper
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.IMError
import com.bytedance.im.core.history.ImMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** Text the user sends goes through the message flow to the IM server; each message shows its send state. */
@RunWith(RobolectricTestRunner::class)
class MessageUtilsTest {
    private val server = HippoServer()
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val answers = mutableListOf<String>()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun send(text: String): ImMessage {
        val message = ImMessage().apply {
            conversationId = "conversation-7"
            content = text
        }
        MessageUtils.sendMessage(message, object : Callback2<ImMessage> {
            override fun onSuccess(data: ImMessage) {
                answers.add("sent " + data.content)
            }

            override fun onError(error: IMError) {
                answers.add("failed " + message.content)
            }
        })
        return message
    }

    /**
     * Polls for up to 10 s, running the main looper between 5 ms sleeps. It returns quietly on
     * timeout, so the assertion after it reports what did arrive.
     */
    private fun awaitAnswers(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (answers.size < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun sentTextsReachTheServerInOrderAndShowAsSent() {
        val first = send("What is 2 + 3?")
        val second = send("And 2 + 4?")
        // Read as soon as sendMessage returns: the message is 1 before any answer, and 2 once the
        // server has it.
        assertEquals(1, first.msgStatus)

        awaitAnswers(2)

        assertEquals(listOf("sent What is 2 + 3?", "sent And 2 + 4?"), answers)
        val kept = server.store().table("im_conversations").getAsJsonArray("conversation-7")
        assertEquals(listOf("What is 2 + 3?", "And 2 + 4?"), kept.map { it.asJsonObject.get("content").asString })
        assertEquals(listOf(2, 2), listOf(first.msgStatus, second.msgStatus))
        // The msg_id the server stored is also set on the message object the test holds.
        assertEquals(kept[0].asJsonObject.get("msg_id").asLong, first.msgId)
    }

    @Test
    fun aTextTheServerNeverGetsShowsAsFailed() {
        // The address stays on this machine, where nothing answers any more.
        val address = System.getProperty(HippoServer.SERVER_PROPERTY)
        server.stop()
        // The property is set back after stop(), so sending still aims at the old address.
        System.setProperty(HippoServer.SERVER_PROPERTY, address)
        val message = send("Hello?")

        awaitAnswers(1)

        assertEquals(listOf("failed Hello?"), answers)
        assertEquals(3, message.msgStatus)
    }
}
