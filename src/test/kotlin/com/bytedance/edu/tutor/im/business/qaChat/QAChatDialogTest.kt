/*
 * Starts the app against a local HippoServer, shows the QA chat dialog over a plain activity, and
 * checks both what reaches the server and what the chat list shows. The splash activity must first
 * log the IM client in as the server's account user, and a robot row must be stored before the
 * dialog opens so that the question gets an answer. The question the dialog sends is the first
 * message stored under its conversation id. Its JSON layers are parsed one by one and checked
 * against the FAQ and search ids given to the entity. A typed follow-up is then sent, and its
 * answer is awaited in the list.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.QABizParams
import hippo.api.common.question_search_common.kotlin.FaqQuestion
import hippo.message.ai_tutor_im.message.kotlin.AssociatedItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.HippoServer

/**
 * The QA chat, shown over a page as the similar-question page shows it, opens its conversation on the server and
 * sends the question it was opened with, tied to the recommended FAQ question it came from; its panel shows the question and
 * the robot's answer, and a follow-up typed in its input is sent and answered there.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there.
 */
@RunWith(RobolectricTestRunner::class)
class QAChatDialogTest {

    /**
     * Collects the text of every TextView in a view tree, depth first and in child order; other
     * leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theQAChatOpensItsConversationAndSendsItsQuestionWithTheFaqItCameFrom() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // Reads the store on every call, so each poll sees the current user id; it yields null
            // until the account row has one.
            val user = { server.store().table("account").get("user_id")?.asLong }
            waitFor(30_000) { IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user() }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // Each field has its own number (77, 5, 2, and 501 below) so that each value asserted
            // in the sent message can be traced to the field it came from.
            val faq = FaqQuestion(id = 77L, recQuestion = "Why does ice float?", faqSource = 2, questionType = 5)
            val qa = QABizParams(searchId = 501L, resId = 601L, recFaqQuestions = listOf(faq), entranceType = 1)
            // The robots table is keyed by the same string given to the entity as its first
            // argument.
            server.store().table("robots").add("9001", JsonObject().apply { addProperty("sender", 7) })
            // The trailing 77L equals the FAQ's id, and 77 is expected below as the associated
            // item id.
            val entity = QAChatEntity("9001", "Why does ice float?", BizParams(1L, BizScenes.MiddleSchoolQA.value.toLong(), qaBizParams = qa), 77L)

            QAChatDialogFragment(entity).show(activity.supportFragmentManager, QAChatDialogFragment::class.java.simpleName)
            // Queries the fragment manager afresh on each call, because show() commits the
            // fragment asynchronously.
            fun chat() = activity.supportFragmentManager.fragments.filterIsInstance<QAChatDialogFragment>().firstOrNull()
            waitFor { chat()?.viewModel?.conversationStatus?.value == ConversationStatus.SUCCESS }
            val viewModel = chat()!!.viewModel!!
            // Returns null until the server has stored a message in this conversation.
            val sent = { server.store().table("im_conversations").getAsJsonArray(viewModel.conversationId)?.firstOrNull()?.asJsonObject }
            waitFor(30_000) { sent() != null }

            assertEquals(ChatScene.QAChat.pageName, viewModel.pageName)
            // The stored content is itself a JSON string, so it is parsed again; its inner content
            // is compared as exact text, so key order and escaping count.
            val card = JsonParser.parseString(sent()!!.get("content").asString).asJsonObject
            assertEquals("""{"text":"Why does ice float?"}""", card.get("content").asString)
            val item = card.getAsJsonObject("attachment").getAsJsonObject("associated_item")
            assertEquals(AssociatedItemType.FaqId.value, item.get("associated_item_type").asInt)
            assertEquals(77L, item.get("associated_item_id").asLong)
            // The associated item's info is another nested JSON string.
            val faqSent = JsonParser.parseString(item.get("associated_item_info").asString).asJsonObject
            // The Faq is built as (id, question type, faq source) from the entity's matching question.
            assertEquals(77L, faqSent.get("faq_id").asLong)
            assertEquals(5, faqSent.get("question_type").asInt)
            assertEquals(2, faqSent.get("faq_source").asInt)
            val bizParam = JsonParser.parseString(sent()!!.getAsJsonObject("ext").get("a:biz_param").asString).asJsonObject
            assertEquals(501L, bizParam.getAsJsonObject("qa_biz_params").get("search_id").asLong)
            // Only the presence of the version code is checked, not its value.
            assertTrue(sent()!!.getAsJsonObject("ext").has("a:version_code"))

            val view = chat()!!.requireView()
            val list = view.findViewById<CommonChatListContainer>(R.id.common_list_container).recyclerView
            // Joining with "|" lets the checks below tell a whole item's text from a fragment of
            // one.
            fun shown() = texts(list).joinToString("|")
            // The answer counts words split on spaces and keeps punctuation: "Why does ice float?"
            // has 4 words, and "float?" (6 characters) is longer than "does" (4).
            waitFor(30_000) { shown().contains("You asked: Why does ice float? That is 4 words, the longest is \"float?\".") }
            // Starting with the question followed by "|" means the user's question is the first
            // item, as one whole text.
            assertTrue(shown(), shown().startsWith("Why does ice float?|"))
            view.findViewById<EditText>(R.id.ip_input_et).setText("Is ice lighter than water?")
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_send_bt).performClick()
            // "Is ice lighter than water?" has 5 words, and "lighter" (7 characters) beats
            // "water?" (6).
            waitFor(30_000) { shown().contains("You asked: Is ice lighter than water? That is 5 words, the longest is \"lighter\".") }
            assertTrue(shown(), shown().contains("|Is ice lighter than water?|"))
        } finally {
            // Runs even when a wait or an assertion fails, so the server does not outlive the
            // test.
            server.stop()
        }
    }
}
