/*
 * Sends two questions in a story chat, opened through the openStoryBot bridge call on a bare
 * AppCompatActivity. It then opens the history search for that conversation and types into it. A
 * match must come back as a single row that colors the typed word and carries the sent message's
 * uuid. A jump from that row must reach the callback set on ChatHistorySearchSchemeModel and
 * finish the search page. Clearing the input afterwards must empty the list and make the empty
 * text visible.
 */
package com.bytedance.edu.tutor.im.business.history

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.business.story.StoryChatFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.ChatHistorySearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.readWhileChanging
import com.bytedance.edu.tutor.waitFor
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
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
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The history search route, opened from a chat, finds the past messages of its conversation that hold a typed word and hands a tapped one back to the chat; an empty query shows the empty text. */
@RunWith(RobolectricTestRunner::class)
class ChatHistorySearchActivityTest {

    @Test
    fun aTypedWordFindsThePastMessagesThatHoldIt() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Read at each check: login counts only once the IM client's uid equals the user_id in
            // the server's account table. A missing user_id gives null, which no uid matches.
            val user = { server.store().table("account").get("user_id")?.asLong }
            waitFor { IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user() }
            // Two questions asked in a story chat: the IM client keeps them and tells the search index.
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // The empty callback ignores the bridge's result. The story chat fragment ends up in
            // host's fragment manager, where the next line finds it.
            XBridgeRegistry.call("openStoryBot", JSONObject().put("storyId", "s-9").put("storySessionId", "44").put("conversationId", ""),
                BridgeContext.Simple("page-3", host)) {}
            val story = { host.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull() }
            waitFor { story()?.viewModel?.conversation != null }
            // The chat's update thread changes the shown list in place: a read that meets a change is retried.
            val sent = { readWhileChanging { story()!!.viewModel!!.chatUIState.value?.chatEntityList.orEmpty().count { it.baseCardMsg.message?.msgStatus == 2 } } }
            // Each send is confirmed when the count of status-2 messages rises above its value
            // before the click, so the second question goes out only after the first is counted.
            for (question in listOf("Why is the Sky blue?", "How far is the moon?")) {
                val before = sent()
                story()!!.requireView().findViewById<EditText>(R.id.ip_input_et).setText(question)
                DebounceClickState.resetRunnable.run()
                story()!!.requireView().findViewById<View>(R.id.ip_send_bt).performClick()
                waitFor { sent() > before }
            }
            val conversationId = story()!!.viewModel!!.conversationId
            var jumpedTo: String? = null
            // The search hands the chosen message id back through this static callback; capturing
            // it here lets the jump be checked.
            ChatHistorySearchSchemeModel.jumpToMsgCallback = { jumpedTo = it }

            // openRoma starts the search page from host. Robolectric only records that start, so
            // the page is built from host's next started intent.
            SchemeRouter.openRoma(ChatHistorySearchSchemeModel(conversationId, "May", ""), host)
            val search = Robolectric.buildActivity(ChatHistorySearchActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val input = search.findViewById<EditText>(R.id.lk)
            val rows = { (search.findViewById<RecyclerView>(R.id.lq).adapter as MultiTypeAdapter).items.filterIsInstance<ChatHistorySearchItemEntity>() }
            // The kept message of the first question; its uuid is what the search row must carry.
            val asked = story()!!.viewModel!!.chatUIState.value!!.chatEntityList.first { it.baseCardMsg.content?.contains("Sky") == true }.baseCardMsg.message!!
            // The outer wait types "sky" again after each inner wait of up to 2 seconds, so a
            // query that found nothing yet is run again.
            waitFor {
                input.setText("sky")
                waitFor(2_000) { rows().isNotEmpty() }
                rows().isNotEmpty()
            }

            // single(): only the first question holds the word.
            val row = rows().single()
            assertEquals("Why is the Sky blue?", row.content.toString())
            val spans = row.content.getSpans(0, row.content.length, ForegroundColorSpan::class.java)
            // The match ignores case: "sky" finds "Sky" and colors characters 11 to 14 of "Why is
            // the Sky blue?". W is 0, S is 11, and the end at 14 is exclusive.
            assertEquals(setOf(11 to 14), spans.map { row.content.getSpanStart(it) to row.content.getSpanEnd(it) }.toSet())
            assertEquals(asked.uuid, row.msgId)
            assertEquals("sky", row.searchKey)
            // The empty text stays hidden while there are results.
            assertEquals(View.GONE, search.findViewById<TextView>(R.id.lr).visibility)
            // A tapped row goes back to the chat with its message.
            search.jumpToMessage(row)
            assertEquals(row.msgId, jumpedTo)
            // The jump also closes the search page.
            assertTrue(search.isFinishing)

            // An empty query clears the list and shows the empty text.
            input.setText("")
            // The page is finishing but still built: clearing its input must empty the rows and
            // then show the empty text.
            waitFor { rows().isEmpty() }
            assertEquals(View.VISIBLE, search.findViewById<TextView>(R.id.lr).visibility)
        } finally {
            server.stop()
        }
    }

    /**
     * Calls the page's jump with the row's msgId, the same id that is then compared with the
     * callback's value.
     */
    private fun ChatHistorySearchActivity.jumpToMessage(row: ChatHistorySearchItemEntity) = jumpToHistoryMessage(row.msgId)
}
