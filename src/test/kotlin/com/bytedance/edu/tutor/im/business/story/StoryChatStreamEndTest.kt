package com.bytedance.edu.tutor.im.business.story

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.google.gson.JsonObject
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/**
 * When the story robot's streamed answer has ended, the server makes its card message whole and pushes it to the IM
 * link; the card turns non-streaming and shows the whole text the server kept.
 */
@RunWith(RobolectricTestRunner::class)
class StoryChatStreamEndTest {

    @Test
    fun theEndedStreamTurnsItsCardNonStreamingWithTheWholeTextTheServerKept() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            XBridgeRegistry.call("openStoryBot", JSONObject().put("storyId", "s-10").put("storySessionId", "45").put("conversationId", ""),
                BridgeContext.Simple("page-4", activity)) {}
            fun story() = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull()
            waitFor(15_000) { story()?.viewModel?.conversation != null }
            val viewModel = story()!!.viewModel!!
            server.store().table("robots").add(viewModel.conversationId, JsonObject().apply { addProperty("sender", 7) })
            val view = story()!!.requireView()
            view.findViewById<EditText>(R.id.ip_input_et).setText("Who wrote this story?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()

            val answer = "You asked: Who wrote this story? That is 4 words, the longest is \"story?\"."
            fun card() = viewModel.chatUIState.value?.chatEntityList?.lastOrNull()?.takeIf { it.baseCardMsg.message?.sender == 7L }
            waitFor(20_000) { card()?.let { viewModel.streamManager.buildRenderState(it).renderState } == MessageRenderState.NoStreaming }
            assertEquals(TransferType.NonStreaming, card()!!.baseCardMsg.transferEntity!!.transferType)
            val list = view.findViewById<CommonChatListContainer>(R.id.lu).recyclerView
            fun text() = list.getChildAt(list.childCount - 1).findViewById<CardStreamingWidget>(R.id.aww).getStreamingAbility()!!.getStreamTextView()!!
            waitFor { text().text.toString() == answer }
            assertEquals(answer, text().text.toString())
            val kept = { server.store().table("im_conversations").getAsJsonArray(viewModel.conversationId).last().asJsonObject }

            assertEquals(1L, card()!!.baseCardMsg.message!!.version)
            assertEquals(card()!!.baseCardMsg.message!!.content, kept().get("content").asString)
        } finally {
            server.stop()
        }
    }
}
