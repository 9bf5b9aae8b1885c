package com.bytedance.edu.tutor.solution.notebook

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetFragment
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.question.ISearchV2Refactor
import com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.readWhileChanging
import com.bytedance.edu.tutor.waitFor
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.JsonParser
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/**
 * The wrong book's question page (//wrongbook_detail) loads the kept question of a searched photo and opens the
 * question's chat below it, in the conversation the search gave that question, which shows the question's answer card
 * and where the user can ask a follow-up.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there.
 */
@RunWith(RobolectricTestRunner::class)
class NoteBookActivityTest {

    @Test
    fun theWrongBookQuestionPageOpensTheChatOfItsQuestion() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("detections").add("9", JsonParser.parseString("""{"detection_id":9,"width":800,"height":600,
                "CentralBoxIndexList":[0],"QuestionBoxes":[[{"Pos":[{"x":100,"y":100},{"x":700,"y":100},{"x":700,"y":300},{"x":100,"y":300}]}]]}"""))
            // The server serves the first wrong book question page, not the refactored one.
            server.store().table("settings").add("setting_client_refactor", JsonParser.parseString("""{"refactor_version":0}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val user = { server.store().table("account").get("user_id")?.asLong }
            waitFor(30_000) { IMClientBridge.getInstance().loggedIn && IMClientBridge.getInstance().currentUid == user() }
            waitFor(30_000) { getService<ISearchV2Refactor>()?.checkEnableV2() == false }
            // The photo's question was searched before it was kept in the wrong book.
            val searched = runBlocking {
                QuestionSearchApiService.getOrCreateDetectionQuestionSync(GetOrCreateDetectionQuestionRequest(9L, OperationType.Get, ResultPageType.Conversation))
            }
            val piece = searched.questionSearch!!.searchPieces.single()

            SchemeRouter.openRoma(NoteBookActivitySchemaModel(searchId = piece.pieceId.toString(), enterType = null, detectionId = "9", subject = "2"), app)
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == NoteBookActivity::class.java.name }
            val page = Robolectric.buildActivity(NoteBookActivity::class.java, opened).setup().get()
            fun notebook() = page.supportFragmentManager.fragments.filterIsInstance<NotebookChatFragment>().firstOrNull()
            fun chat() = notebook()
                ?.childFragmentManager?.fragments?.filterIsInstance<QAChatInsetFragment>()?.firstOrNull()
            waitFor(30_000) { chat()?.viewModel?.conversationStatus?.value == ConversationStatus.SUCCESS }

            val chat = chat()!!.viewModel!!
            // The saved question shows in its chat: its answer card holds the stem, answer and analysis, and the stem is on screen.
            fun card() = readWhileChanging { chat.chatUIState.value?.chatEntityList?.filterIsInstance<ChatQaCardItemEntity>()?.firstOrNull() }
            waitFor(30_000) { card() != null }
            assertEquals("The question is 600 × 200 pixels, at (100, 100).", card()!!.content?.answer)
            assertTrue(card()!!.content?.analysis!!.startsWith("The photo is 800 × 600 pixels"))
            shadowOf(Looper.getMainLooper()).idle()
            fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList()
            assertTrue(texts(chat()!!.requireView()).contains("Question 1 of 1 in the photo"))
            assertEquals(piece.conversationId.toString(), chat.conversationId)
            assertEquals(ChatScene.WrongNoteBook.pageName, chat.pageName)
            // The settings button (subject and delete) works once the question has loaded.
            assertTrue(page.findViewById<View>(2131427686).isEnabled)

            // The question's conversation lets its user type, so a follow-up question goes to the tutor.
            val bar = notebook()!!.inputBar!!
            waitFor(30_000) { bar.isInputEnable() }
            assertTrue(bar.isInputEnable())
            bar.findViewById<EditText>(R.id.ip_input_et).setText("Why is that the answer?")
            DebounceClickState.resetRunnable.run()
            bar.findViewById<View>(R.id.ip_send_bt).performClick()
            val kept = { server.store().table("im_conversations").getAsJsonArray(chat.conversationId) }
            val asked = { kept()?.any { it.asJsonObject.get("content").asString.contains("Why is that the answer?") } == true }
            waitFor(30_000, asked)
            assertTrue(asked())
            val sent = { chat.chatUIState.value?.chatEntityList?.any { it.baseCardMsg.isSendByUser() && it.baseCardMsg.message?.msgStatus == 2 } == true }
            waitFor(30_000, sent)
            assertTrue(sent())
        } finally {
            server.stop()
        }
    }
}
