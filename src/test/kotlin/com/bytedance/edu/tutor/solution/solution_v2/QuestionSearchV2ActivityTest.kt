/*
 * Runs the single-question photo search against a local HippoServer. The parent check passes
 * first, then a one-question photo is sent for detection, and QuestionSearchV2Activity is opened
 * with that detection id. The test finds the loaded QuestionResultFragment in the fragment tree
 * and checks its answer and analysis text. It then types a follow-up into the chat input and reads
 * the chat view model's state until both the echo and the tutor's reply appear. Last, it checks
 * the server's stored detection and conversation against the chat's conversation id.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity
import com.bytedance.edu.tutor.login.widget.VerifyParentStatusEditText
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.edu.tutor.guix.button.TutorButton
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.v3.QuestionResultFragment
import com.bytedance.edu.tutor.solution.solution_v2.container.ContainerV3Fragment
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.readWhileChanging
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ocr.base.kotlin.ImageReqData
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.runBlocking
import com.google.android.material.imageview.ShapeableImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.io.ByteArrayOutputStream

/**
 * A photo's question opened as photo search opens it shows the answer and the analysis streamed
 * for it, and a follow-up typed below them reaches the tutor, whose answer shows in the chat.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionSearchV2ActivityTest {

    /**
     * Descends into a child manager only for added fragments, because asking a fragment that is
     * not attached for its child manager throws.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    @Test
    fun photoQuestionShowsItsAnswerAndAnalysisAndTakesAFollowUp() {
        // The server is scoped to the try block, and the finally block stops it even when a step
        // throws.
        val server = HippoServer()
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            PrivacyPrefs.setPrivacyGranted(true)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

            // Answers show to parents: the parent check passes first.
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://verify_parent_status"))).setup().get()
            val verify = Robolectric.buildActivity(ParentStatusVerifyActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            verify.findViewById<VerifyParentStatusEditText>(R.id.etParentName).setText("Li Hua")
            verify.findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setText("11010519491231002X")
            DebounceClickState.resetRunnable.run()
            verify.findViewById<TutorButton>(R.id.btn_confirm).performClick()
            waitFor { verify.isFinishing }

            // The photo search's detection of a photo with one question on it.
            val photo = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888)
            Canvas(photo).apply {
                drawColor(Color.WHITE)
                drawRect(20f, 70f, 220f, 130f, Paint().apply { color = Color.BLACK })
            }
            val png = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            // NO_WRAP keeps line breaks out of the encoded image. The detection is made
            // synchronously so that its id can go into the route.
            val detection = runBlocking {
                QuestionSearchApiService.questionDetectionSync(QuestionDetectionRequest(traceId = "",
                    imageDatas = listOf(ImageReqData(imageData = Base64.encodeToString(png, Base64.NO_WRAP)))))
            }

            SchemeRouter.openRoma(QuestionSolutionActivitySchemaModel(null, QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch,
                detection.detectionId.toString(), QuestionSolutionActivitySchemaModel.ResultPageType.Conversation,
                mutableMapOf("is_from_tab" to "0", "image_radio" to "1.2", "photo_enter_method_for_tracker" to "+",
                    "timestamp_for_photo" to System.currentTimeMillis().toString(), "image_uuid" to "photo-1", "before_search_id" to "")), app)
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == QuestionSearchV2Activity::class.java.name }
            val page = Robolectric.buildActivity(QuestionSearchV2Activity::class.java, opened).setup().get()

            // Takes the first result fragment that already has a view, so polling before layout
            // gives null rather than throwing.
            fun result() = fragments(page.supportFragmentManager).filterIsInstance<QuestionResultFragment>().firstOrNull { it.view != null }
            fun answer() = result()?.view?.findViewById<QuestionAnswerView>(R.id.d9)?.getAnswerContentView()?.text?.toString()
            // Collects the text of every TextView under a view, depth first, so the analysis line
            // is found however the widget nests it.
            fun texts(view: View?): List<String> = when (view) {
                is TextView -> listOf(view.text.toString())
                is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
                else -> emptyList()
            }
            fun analysis() = texts(result()?.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)).firstOrNull { it.startsWith("The photo is") }
            // Both texts stream in, so the wait is up to 60 000 ms. The expected answer gives the
            // whole 240 × 200 photo at (0, 0), and the analysis says the question covers 100% of
            // it.
            waitFor(60_000) { answer() == "The question is 240 × 200 pixels, at (0, 0)." && analysis() != null }
            assertEquals("The question is 240 × 200 pixels, at (0, 0).", answer())
            assertEquals("The photo is 240 × 200 pixels and holds 1 question. This one is number 1 from the top and covers 100% of the photo.",
                analysis())
            // No loading card lies over the loaded answer.
            val container = fragments(page.supportFragmentManager).filterIsInstance<ContainerV3Fragment>().single()
            // R.id.ub inside the container is the view that must be GONE once the answer has
            // loaded.
            assertEquals(View.GONE, container.requireView().findViewById<View>(R.id.ub).visibility)
            // The 1v1 tutor entrance holds its own views.
            assertTrue(result()!!.view!!.findViewById<View>(R.id.abv).findViewById<View>(R.id.asv) is ShapeableImageView)

            // A follow-up typed in the chat below goes to the result's conversation, and the tutor's answer shows there.
            val chat = container.imViewModel!!
            // The input and the send button are looked up through the window's decor view, not
            // inside the result fragment.
            val input = page.window.decorView.findViewById<EditText>(R.id.ip_input_et)
            input.setText("Why is it so wide")
            DebounceClickState.resetRunnable.run()
            page.window.decorView.findViewById<View>(R.id.ip_send_bt).performClick()
            // The chat's update thread changes the shown list in place while it streams: a read that meets a change is retried.
            fun shown(text: String): Boolean =
                readWhileChanging { chat.chatUIState.value?.chatEntityList?.any { it.baseCardMsg.content?.contains(text) == true } == true }
            // The chat must show the echoed question and the reply; "That is 5 words" matches the
            // word count of "Why is it so wide".
            waitFor(30_000) { shown("You asked: Why is it so wide") && shown("That is 5 words") }
            // The stored detection lists its search pieces. The first piece's conversation_id must
            // equal the chat's, which ties the follow-up to the result's conversation.
            val question = server.store().table("search_detections").getAsJsonObject(detection.detectionId.toString())
                .getAsJsonObject("question_search").getAsJsonArray("search_pieces")[0].asJsonObject
            assertEquals(question.get("conversation_id").asString, chat.conversationId)
            val kept = server.store().table("im_conversations").getAsJsonArray(chat.conversationId)
            // The conversation the server kept must hold a message containing the typed text.
            assertTrue(kept.any { it.asJsonObject.get("content").asString.contains("Why is it so wide") })
            assertTrue(shown("That is 5 words"))
        } finally {
            server.stop()
        }
    }
}
