/*
 * Gets IMService from ServiceManager, opens conversation 4711 on the IO dispatcher, and checks the
 * returned bundle against the conversation ConversationManager holds.
 */
package com.bytedance.edu.tutor.imservice

import android.os.Looper
import com.bytedance.im.core.history.ConversationManager
import com.bytedance.news.common.service.manager.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The IM service, found through the service registry, opens a conversation through the IM SDK's conversation manager. */
@RunWith(RobolectricTestRunner::class)
class IMServiceTest {
    @Test
    fun openingAConversationGivesItsBundleAndKeepsTheConversation() {
        val service = ServiceManager.getService(IMService::class.java)
        @Suppress("OPT_IN_USAGE")
        val opening = GlobalScope.async(Dispatchers.IO) { service.openConversation(1, "4711", 0) }
        val deadline = System.currentTimeMillis() + 10_000
        // The main looper runs while the test waits, so work the open posts there can finish.
        // After 10 s the loop stops, and if the open is still unfinished, getCompleted throws.
        while (!opening.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        val (bundle, error) = opening.getCompleted()
        assertNull(error)
        assertEquals("4711", bundle!!.conversation.conversationId)
        // The string id 4711 also comes back as the numeric short id.
        assertEquals(4711L, bundle.conversation.conversationShortId)
        assertEquals("4711", bundle.conversationModel.conversationId)
        assertEquals("4711", bundle.messageModel.a)
        // assertSame needs the very object the manager returns, not an equal copy.
        assertSame(bundle.conversation, ConversationManager.getInstance().getConversation("4711"))
    }
}
