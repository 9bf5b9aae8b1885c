package com.bytedance.im.core.internal.utils

import com.bytedance.edu.tutor.frontier.IMTokenManager
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.waitFor
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.LoadingTimeEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** A text sent through the IM SDK reaches the IM server, and the server's answer comes back through the SDK's message listener. */
@RunWith(RobolectricTestRunner::class)
class MessageListenerProxyTest {
    private val server = HippoServer()

    @After
    fun stop() {
        MessageListenerProxy.setListener(null)
        server.stop()
    }

    @Test
    fun theSentMessageComesBackToTheListenerWithTheServersId() {
        server.start()
        // The app's start asks for the IM token until the server answers; once it has this server's token and user,
        // its IM login has set the app's own listener (the search index's, its last step), which the test's replaces.
        IMTokenManager.requestToken()
        val user = { server.store().table("account").get("user_id")?.asLong }
        waitFor(15_000) {
            server.store().table("im_tokens").entrySet().any { it.value.asString == IMTokenManager.getToken() } &&
                IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user()
        }
        Thread.sleep(200)
        val heard = mutableListOf<String>()
        MessageListenerProxy.setListener(object : LoadingTimeEvent {
            override fun onMessageSent(msg: ImMessage) {
                heard.add("sent ${msg.content} ${msg.msgId}")
            }

            override fun onMessageFailed(msg: ImMessage) {
                heard.add("failed ${msg.content}")
            }

            override fun onUuidSent(uuid: String) {}

            override fun onConversationChanged(conId: String) {}
        })

        MessageUtils.sendMessage(ImMessage().apply {
            conversationId = "conversation-listener"
            content = "Why is the sky blue?"
        }, null)
        waitFor { heard.isNotEmpty() }

        val kept = server.store().table("im_conversations").getAsJsonArray("conversation-listener")[0].asJsonObject
        assertEquals(listOf("sent Why is the sky blue? ${kept.get("msg_id").asLong}"), heard)
    }
}
