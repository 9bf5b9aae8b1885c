package com.bytedance.edu.tutor.solution.wrongquestion

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.WrongQuestionActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.dialog.TutorAlert
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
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
 * The paged wrong book route shows the book's kept questions one a page, each with its kept
 * stem, answer, analysis (under a mask that a tap takes off) and note; a note saved on a page is
 * kept with its question and shows there, and a question deleted from the title's menu leaves the
 * book and the pages.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuestionActivityTest {

    private fun tap(view: View) {
        DebounceClickState.resetRunnable.run()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun pagesNoteAndDelete() {
        val server = HippoServer()
        server.start()
        try {
            val kept = server.store().table("wrong_questions")
            for (id in 101..103) {
                kept.add("$id", JsonParser.parseString("""{"search_id":$id,"detection_id":9,"book_id":7,"subject":2,"item_content":"Question $id","answer":"Answer $id"}"""))
            }
            kept.getAsJsonObject("101").addProperty("analysis", "Analysis 101")
            kept.getAsJsonObject("103").add("note", JsonParser.parseString("""{"text":"Kept note"}"""))
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            PrivacyPrefs.setPrivacyGranted(true)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

            SchemeRouter.openRoma(WrongQuestionActivitySchemaModel(searchId = "101", is_mental = 0, detectionId = "9", resultId = "101",
                index = 0, totalCount = 3, bookId = 7, isWrongBookV2 = 1), app)
            val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == WrongQuestionActivity::class.java.name }
            val page = Robolectric.buildActivity(WrongQuestionActivity::class.java, opened).setup().get()
            fun pager(): ViewPager2? {
                fun find(view: View): ViewPager2? = view as? ViewPager2
                    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
                return find(page.window.decorView)
            }
            fun shown() = page.supportFragmentManager.fragments.filterIsInstance<WrongQuestionResultFragmentV2>()
                .firstOrNull { it.isResumed }
            fun answer() = shown()?.view?.findViewById<QuestionAnswerView>(R.id.d9)?.getAnswerContentView()?.text?.toString()
            fun shows(text: String) = shown()?.view?.let { findText(it, text) } != null

            // The book's three questions are the pages; the first shows its kept answer.
            waitFor(30_000) { pager()?.adapter?.itemCount == 3 && answer() == "Answer 101" }
            assertEquals(3, pager()!!.adapter!!.itemCount)
            assertEquals("Answer 101", answer())
            // The answer's text is laid out with a height, not only its label.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown()!!.requireView().findViewById<QuestionAnswerView>(R.id.d9).getAnswerContentView()!!.height > 0)
            // A tap on the mask over the answer shows the analysis, laid out with a height too.
            val mask = shown()!!.requireView().findViewById<View>(R.id.apg)
            assertTrue(mask.isShown && mask.height > 0)
            tap(mask)
            val analysis = shown()!!.requireView().findViewById<View>(R.id.cr)
            waitFor { analysis.isShown && (findText(analysis, "Analysis 101")?.height ?: 0) > 0 }
            assertTrue(analysis.isShown && findText(analysis, "Analysis 101")!!.height > 0)
            // The streamed result's stem shows on its page.
            waitFor { shows("Question 101") }
            assertTrue(shows("Question 101"))
            pager()!!.setCurrentItem(1, false)
            waitFor(30_000) { answer() == "Answer 102" }
            assertEquals("Answer 102", answer())

            // A note typed on the second page is saved with that question.
            tap(shown()!!.requireView().findViewById(R.id.api))
            val edit = page.supportFragmentManager.fragments.filterIsInstance<TutorWrongBookNoteEditFragment>().single()
            val editor = edit.binding!!
            editor.noteEditText.setText("Mind the sign")
            tap(editor.saveButton)
            waitFor { kept.getAsJsonObject("102").has("note") }
            assertEquals("Mind the sign", kept.getAsJsonObject("102").getAsJsonObject("note").get("text").asString)
            waitFor { shows("Mind the sign") }
            assertTrue(shows("Mind the sign"))

            // Deleting the shown question from the title's menu removes it from the book and from the pages.
            tap(page.findViewById(R.id.tool_entry))
            tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.nav_next))
            tap((ShadowDialog.getLatestDialog() as TutorAlert).findViewById(R.id.abl))
            waitFor(30_000) { !kept.has("102") && pager()?.adapter?.itemCount == 2 && answer() == "Answer 103" }
            assertEquals(listOf("101", "103"), kept.keySet().sorted())
            assertEquals(2, pager()!!.adapter!!.itemCount)
            assertEquals("Answer 103", answer())
            // The next question's kept note shows with it.
            waitFor { shows("Kept note") }
            assertTrue(shows("Kept note"))
        } finally {
            server.stop()
        }
    }
}
