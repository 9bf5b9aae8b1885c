package com.bytedance.edu.tutor.im.business.story

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.HippoServer

/**
 * Text typed in the story chat goes to the server in the conversation the server opened and shows as the signed-in user's card.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there.
 */
@RunWith(RobolectricTestRunner::class)
class StoryChatSendTest {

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
            waitFor(30_000) { IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user() }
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
