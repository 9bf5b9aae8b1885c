package com.bytedance.edu.tutor.im.business.story

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.component.getInputComponent
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A page's openStoryBot call shows the story chat over its activity, set up for the story it names; text typed there goes to the server in the conversation the server opened and shows as the signed-in user's card. */
@RunWith(RobolectricTestRunner::class)
class StoryChatTest {

    @Test
    fun openStoryBotShowsTheStoryChatWithItsComponentsForTheStory() {
        PrivacyPrefs.setPrivacyGranted(true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val params = JSONObject().put("storyId", "s-7").put("storySessionId", "42").put("questionId", "9")
            .put("questionContent", "Why is the sky blue?").put("conversationId", "")

        var answer: JSONObject? = null
        XBridgeRegistry.call("openStoryBot", params, BridgeContext.Simple("page-1", activity)) { answer = it }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, answer!!.getInt("code"))
        assertEquals(0, answer!!.getJSONObject("data").getInt("errCode"))
        val story = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().single()
        assertTrue(story.dialog!!.isShowing)
        assertEquals("s-7", story.viewModel!!.qaEntity!!.storyId)
        assertEquals(42L, story.viewModel!!.qaEntity!!.bizParams!!.storyPediaBizParams!!.storySessionId)
        assertTrue(story.viewModel!!.qaEntity!!.hasQuestion)
        assertSame(story.requireView().findViewById<CommonChatListContainer>(R.id.lu), story.getCardListComponent())
        assertSame(story.requireView().findViewById<CommonChatInputContainer>(R.id.common_chat_input_widget), story.getInputComponent())
    }

    @Test
    fun textTypedInTheStoryChatGoesToTheServerInTheConversationItOpenedAndShowsAsSent() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            // The app's start signs the visitor in with the server's user id and logs the IM client in as that user.
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val user = { server.store().table("account").get("user_id")?.asLong }
            waitFor { IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user() }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            XBridgeRegistry.call("openStoryBot", JSONObject().put("storyId", "s-8").put("storySessionId", "43").put("conversationId", ""),
                BridgeContext.Simple("page-2", activity)) {}
            fun story() = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull()
            waitFor { story()?.viewModel?.conversation != null }
            val view = story()!!.requireView()
            view.findViewById<EditText>(R.id.ip_input_et).setText("Who wrote this story?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()
            val viewModel = story()!!.viewModel!!
            waitFor(30_000) { viewModel.chatUIState.value?.chatEntityList?.firstOrNull()?.baseCardMsg?.message?.msgStatus == 2 }

            val kept = server.store().table("im_conversations").getAsJsonArray(viewModel.conversationId)[0].asJsonObject
            // The user's card comes first, before the card the app adds while the answer is awaited.
            val card = viewModel.chatUIState.value!!.chatEntityList.first()
            assertEquals("""{"text":"Who wrote this story?"}""", card.baseCardMsg.content)
            assertEquals(kept.get("msg_id").asLong, card.baseCardMsg.message!!.msgId)
            assertEquals(2, card.baseCardMsg.message!!.msgStatus)
            assertEquals(kept.get("content").asString, card.baseCardMsg.message!!.content)
            assertEquals(user(), card.baseCardMsg.message!!.sender)
            assertTrue(card.baseCardMsg.isSendByUser())
        } finally {
            server.stop()
        }
    }
}
