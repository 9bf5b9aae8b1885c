package com.bytedance.edu.tutor.im.business.story

import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.model.model.MessageRenderState
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.google.gson.JsonObject
import com.valreria.bussiness.markdown.latex.LatexFormulaSpan
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** Text sent in the story chat gets the story robot's answer, streamed in pieces into an AI card of the list until it is whole, then made whole by the server. */
@RunWith(RobolectricTestRunner::class)
class StoryChatStreamTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private val answer = "You asked: Who wrote this story? That is 4 words, the longest is \"story?\"."

    private var page: ActivityController<AppCompatActivity>? = null

    /** Opens the story chat from its bridge method, lists its conversation's robot and sends the question; the chat's view model and view. */
    private fun askTheStoryRobot(server: HippoServer, question: String = "Who wrote this story?"): Pair<StoryChatViewModel, View> {
        PrivacyPrefs.setPrivacyGranted(true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { page = it }.get()
        XBridgeRegistry.call("openStoryBot", JSONObject().put("storyId", "s-9").put("storySessionId", "44").put("conversationId", ""),
            BridgeContext.Simple("page-3", activity)) {}
        fun story() = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull()
        waitFor(15_000) { story()?.viewModel?.conversation != null }
        val viewModel = story()!!.viewModel!!
        server.store().table("robots").add(viewModel.conversationId, JsonObject().apply { addProperty("sender", 7) })
        val view = story()!!.requireView()
        view.findViewById<EditText>(R.id.ip_input_et).setText(question)
        DebounceClickState.resetRunnable.run()
        view.findViewById<View>(R.id.ip_send_bt).performClick()
        return viewModel to view
    }

    /** Leaves the page as a user would: the chat's view model ends its update thread and typing, so none of it runs on into the next test. */
    @After
    fun leaveThePage() {
        val controller = page ?: return
        val viewModel = controller.get().supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull()?.viewModel
        controller.pause().stop().destroy()
        val updates = BaseIMViewModel::class.java.getDeclaredField("handlerThread").apply { isAccessible = true }
        (viewModel?.let { updates.get(it) } as Thread?)?.join(5_000)
    }

    @Test
    fun theRobotsStreamedAnswerGrowsInItsCardUntilWhole() {
        val server = HippoServer()
        server.start()
        try {
            val (viewModel, view) = askTheStoryRobot(server)
            val list = view.findViewById<CommonChatListContainer>(R.id.lu).recyclerView
            // What the typewriter has shown of the answer so far, each time it changed, sampled beside its typing loop.
            val shown = Collections.synchronizedList(mutableListOf<String>())
            val sampling = AtomicBoolean(true)
            thread(isDaemon = true) {
                while (sampling.get()) {
                    viewModel.typeWriterManager.typingTaskMap.values.filter { it.baseCardMsg.message?.sender == 7L }.forEach { task ->
                        task.contentText.take(task.current).takeIf { it.isNotEmpty() && it != shown.lastOrNull() }?.let { shown.add(it) }
                    }
                    Thread.sleep(1)
                }
            }
            fun aiCardText(): String? = list.getChildAt(list.childCount - 1)?.let { texts(it).joinToString("") }
            waitFor(30_000) { aiCardText()?.contains(answer) == true && shown.lastOrNull() == answer }
            sampling.set(false)

            assertTrue(aiCardText()!!.contains(answer))
            assertEquals(answer, shown.last())
            assertTrue(shown.toString(), shown.size > 3 && shown.all { answer.startsWith(it) })
        } finally {
            server.stop()
        }
    }

    /** A second question sent while the answer still types overtakes it: its card stays interrupted, showing the text the interrupt kept, after the stream ends. */
    @Test
    fun anAnswerOvertakenByASecondQuestionStaysInterrupted() {
        val server = HippoServer()
        server.start()
        try {
            // A long answer, so that it still types when the second question comes.
            val (viewModel, view) = askTheStoryRobot(server, "Who wrote this story? ".repeat(20).trim())
            fun task() = viewModel.typeWriterManager.typingTaskMap.values.firstOrNull { it.baseCardMsg.message?.sender == 7L }
            waitFor(20_000) { task()?.let { it.current in 1 until it.totalEnd } == true }
            val first = task()!!
            val card = viewModel.chatUIState.value!!.chatEntityList.first { it.baseCardMsg.msgUUID() == first.baseCardMsg.msgUUID() }
            view.findViewById<EditText>(R.id.ip_input_et).setText("And then?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()
            val list = view.findViewById<CommonChatListContainer>(R.id.lu).recyclerView
            waitFor(30_000) { texts(list).any { it.startsWith("You asked: And then?") } && !first.isRunning }
            shadowOf(android.os.Looper.getMainLooper()).idle()

            val state = viewModel.streamManager.buildRenderState(card)
            assertEquals(MessageRenderState.Interrupted, state.renderState)
            assertTrue(texts(list).contains(state.clientMsgState.localId))
        } finally {
            server.stop()
        }
    }

    /**
     * When the answer's stream has ended, the server makes its card message whole and pushes it to the IM link; the card
     * turns non-streaming and shows the whole text the server kept.
     */
    @Test
    fun theEndedStreamTurnsItsCardNonStreamingWithTheWholeTextTheServerKept() {
        val server = HippoServer()
        server.start()
        try {
            val (viewModel, view) = askTheStoryRobot(server)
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

    /** An answer in markdown with a formula shows in its card rendered: its bold words and its formula are spans, and no marks are left. */
    @Test
    fun aMarkdownAnswerWithAFormulaShowsRenderedInItsCard() {
        val server = HippoServer()
        server.start()
        try {
            val (viewModel, view) = askTheStoryRobot(server, "Is **y** \$x^2\$")
            val list = view.findViewById<CommonChatListContainer>(R.id.lu).recyclerView
            fun text() = list.getChildAt(list.childCount - 1)?.findViewById<CardStreamingWidget>(R.id.aww)?.getStreamingAbility()?.getStreamTextView()?.text as? Spanned
            fun <T> Spanned.spanned(type: Class<T>) = getSpans(0, length, type).sortedBy { getSpanStart(it) }.map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() }
            waitFor(20_000) { viewModel.chatUIState.value?.chatEntityList?.lastOrNull()?.baseCardMsg?.message?.sender == 7L && text()?.contains("3 words") == true && text()?.contains("**") == false }
            val shown = text()!!
            val spans = shown.getSpans(0, shown.length, Any::class.java).map { it.javaClass.simpleName }
            assertEquals("$shown $spans", listOf("y", "y"), shown.spanned(StrongEmphasisSpan::class.java))
            assertEquals("$shown $spans", listOf("x^2"), shown.getSpans(0, shown.length, LatexFormulaSpan::class.java).map { it.latex })
            assertFalse(shown.toString(), shown.contains("**") || shown.contains("$"))
        } finally {
            server.stop()
        }
    }

    /**
     * A long press on the finished answer selects its whole text and opens the card menu; its copy puts the answer on
     * the clipboard, its like rates the message on the server (the Like label, 3, in the kept message's ext), and its
     * dislike opens the feedback dialog, whose submit rates it Dislike (4).
     */
    @Test
    fun copyLikeAndDislikeOnTheFinishedAnswersMenu() {
        val server = HippoServer()
        server.start()
        try {
            val (viewModel, view) = askTheStoryRobot(server)
            val list = view.findViewById<CommonChatListContainer>(R.id.lu).recyclerView
            fun text() = list.getChildAt(list.childCount - 1).findViewById<CardStreamingWidget>(R.id.aww).getStreamingAbility()!!.getStreamTextView()!!
            waitFor(20_000) { viewModel.chatUIState.value?.chatEntityList?.lastOrNull()?.baseCardMsg?.message?.sender == 7L && text().text.toString() == answer && text().performLongClick() }
            DebounceClickState.resetRunnable.run()
            shadowOf(view.context.applicationContext as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.l9).performClick()

            val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(answer, clipboard.primaryClip!!.getItemAt(0).text.toString())

            waitFor { text().performLongClick() }
            DebounceClickState.resetRunnable.run()
            shadowOf(view.context.applicationContext as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.kt).performClick()
            val kept = { server.store().table("im_conversations").getAsJsonArray(viewModel.conversationId).last().asJsonObject }
            waitFor(10_000) { kept().getAsJsonObject("ext")?.get("a:feedback_label")?.asString == "[3]" }
            assertEquals("[3]", kept().getAsJsonObject("ext").get("a:feedback_label").asString)

            // Its dislike asks what was wrong; the feedback submitted rates the message Dislike (4) in place of Like.
            waitFor { text().performLongClick() }
            DebounceClickState.resetRunnable.run()
            shadowOf(view.context.applicationContext as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.l_).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is CommonFeedbackDialog && dialog.isShowing)
            dialog.findViewById<EditText>(R.id.wv).setText("Too short")
            DebounceClickState.resetRunnable.run()
            dialog.findViewById<View>(R.id.w2).performClick()
            waitFor(10_000) { kept().getAsJsonObject("ext")?.get("a:feedback_label")?.asString == "[4]" }
            assertEquals("[4]", kept().getAsJsonObject("ext").get("a:feedback_label").asString)
        } finally {
            server.stop()
        }
    }
}
