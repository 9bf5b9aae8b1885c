/*
 * Checks the second wrong book page against a local HippoServer. A detection with one question box
 * is seeded, and getOrCreateDetectionQuestionSync is called to learn that question's piece id. A
 * wrong_questions row is added under that id before the route opens. Once the page shows the
 * answer for that box, the test taps the more button, the popup's delete item and the TutorAlert's
 * R.id.abl view in turn. It then expects the page to finish and the row to be gone.
 */
package com.bytedance.edu.tutor.solution.solution_v2

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.WrongBookV2ActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.v3.QuestionResultFragment
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.dialog.TutorAlert
import com.google.gson.JsonParser
import hippo.api.turing.question_search.detection.kotlin.GetOrCreateDetectionQuestionRequest
import hippo.api.turing.question_search.detection.kotlin.OperationType
import hippo.api.turing.question_search.detection.kotlin.ResultPageType
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/**
 * The second wrong book question page (//wrongbook_detail_v2) shows a kept question's result, and the
 * question removed from its settings menu leaves the book and closes the page.
 * It runs in a process of its own (pom.xml), so the app starts once, with the server there.
 */
@RunWith(RobolectricTestRunner::class)
class WrongBookV2ActivityTest {

    /**
     * Descends into a child manager only for added fragments, because asking a fragment that is
     * not attached for its child manager throws.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /**
     * Every tap resets the debounce state first and idles the main looper afterwards, so the popup
     * or dialog it opens exists before the next lookup.
     */
    private fun tap(view: View) {
        DebounceClickState.resetRunnable.run()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun keptQuestionShowsAndIsRemovedFromTheMenu() {
        val server = HippoServer()
        server.start()
        try {
            // The seeded detection is 800 × 600 with one box from (100, 100) to (700, 300). That
            // is a 600 × 200 region with its corner at (100, 100), the size and corner the
            // expected answer reports.
            server.store().table("detections").add("9", JsonParser.parseString("""{"detection_id":9,"width":800,"height":600,
                "CentralBoxIndexList":[0],"QuestionBoxes":[[{"Pos":[{"x":100,"y":100},{"x":700,"y":100},{"x":700,"y":300},{"x":100,"y":300}]}]]}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            // The photo's question was searched, then kept in the wrong book.
            val piece = runBlocking {
                QuestionSearchApiService.getOrCreateDetectionQuestionSync(GetOrCreateDetectionQuestionRequest(9L, OperationType.Get, ResultPageType.Conversation))
            }.questionSearch!!.searchPieces.single()
            val kept = server.store().table("wrong_questions")
            // The row is keyed by the piece id as a string, the same key checked after removal.
            kept.add("${piece.pieceId}", JsonParser.parseString("""{"search_id":${piece.pieceId},"detection_id":9,"subject":2}"""))

            // searchId, detectionId and subject match the seeded row, and enterType is null.
            SchemeRouter.openRoma(WrongBookV2ActivitySchemaModel(searchId = "${piece.pieceId}", enterType = null, detectionId = "9", subject = "2"), app)
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WrongBookV2Activity::class.java.name }
            val page = Robolectric.buildActivity(WrongBookV2Activity::class.java, opened).setup().get()
            fun answer() = fragments(page.supportFragmentManager).filterIsInstance<QuestionResultFragment>().firstOrNull { it.view != null }
                ?.view?.findViewById<QuestionAnswerView>(R.id.d9)?.getAnswerContentView()?.text?.toString()
            waitFor(60_000) { answer() == "The question is 600 × 200 pixels, at (100, 100)." }
            assertEquals("The question is 600 × 200 pixels, at (100, 100).", answer())

            // Settings, remove, confirm: the question leaves the book and the page closes.
            waitFor { page.findViewById<View>(R.id.button_more).isEnabled }
            tap(page.findViewById(R.id.button_more))
            // The delete item is taken from the application's latest popup window, and the confirm
            // view R.id.abl from the latest dialog, cast to TutorAlert.
            tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.tv_delete))
            tap((ShadowDialog.getLatestDialog() as TutorAlert).findViewById(R.id.abl))
            waitFor(30_000) { page.isFinishing }
            assertTrue(page.isFinishing)
            // The removal is checked in the server's own wrong_questions table, not in the page.
            assertFalse(kept.has("${piece.pieceId}"))
        } finally {
            server.stop()
        }
    }
}
