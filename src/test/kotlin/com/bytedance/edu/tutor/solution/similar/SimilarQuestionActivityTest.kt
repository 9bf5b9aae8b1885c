/*
 * Drives the similar-question page end to end against a local HippoServer. Two rows are seeded in
 * its similar_questions table, the app is started through SplashActivity, and the route is opened
 * through SchemeRouter. The intent that the route starts is taken from the application's shadow
 * and built into a SimilarQuestionActivity. The test then searches that activity's fragment tree
 * for the SimilarResultFragment whose stem matches a given text. Each tap is preceded by a
 * debounce reset, and each assertion by a waitFor that polls until the streamed text has landed.
 */
package com.bytedance.edu.tutor.solution.similar

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnswerWidget
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.bytedance.edu.tutor.solution.v3.SimilarResultFragment
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/**
 * The similar-question route opens the list on its first question: the server gives each a result
 * and streams its stem and answer. The stem shows at once; the title's next arrow opens the second
 * question, whose answer shows once "show answer" is tapped.
 */
@RunWith(RobolectricTestRunner::class)
class SimilarQuestionActivityTest {

    /**
     * Walks the fragment tree depth first, each fragment followed by everything under its child
     * manager, so a result fragment nested inside a container fragment is still found.
     */
    private fun results(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + results(it.childFragmentManager) }

    @Test
    fun theListsFirstQuestionShowsAndTheNextOneOpensWithItsAnswer() {
        // The server lives only for this test, and the finally block stops it even when an
        // assertion or waitFor throws.
        val server = HippoServer()
        server.start()
        try {
            // Each pair is a piece id and a sum. The answer text splits the sum on " + " and adds
            // the parts, so "4 + 4" yields "4 + 4 = 8", the string checked at the end. Both rows
            // share detection_id 1 and are keyed by the id as a string.
            for ((id, sum) in listOf(11 to "2 + 3", 12 to "4 + 4")) {
                server.store().table("similar_questions").add("$id", JsonParser.parseString(
                    """{"detection_id":1,"piece_id":$id,"subject":2,"stem_content":{"stem":"What is $sum?"},""" +
                        """"answer_content":{"answer":"$sum = ${sum.split(" + ").sumOf { it.toInt() }}","answer_title":"Answer"},"analysis_content":{"analysis":"Count on."}}"""))
            }
            // The listener registry is registered before any activity is built, so it sees every
            // activity created afterwards. Privacy is granted before SplashActivity is set up.
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            PrivacyPrefs.setPrivacyGranted(true)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

            // The route's list names the two seeded pieces in order, and index 0 makes piece 11
            // the starting question.
            SchemeRouter.openRoma(SimilarQuestionActivitySchemaModel(similarList =
                """[{"detection_id":1,"similar_id":11,"piece_id":11},{"detection_id":1,"similar_id":12,"piece_id":12}]""", index = 0), app)
            // openRoma only starts an intent. The sequence drains the started intents until it
            // reaches the one for SimilarQuestionActivity, skipping any queued earlier, and first
            // throws if none matches.
            val opened = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == SimilarQuestionActivity::class.java.name }
            val page = Robolectric.buildActivity(SimilarQuestionActivity::class.java, opened).setup().get()
            // Reads the stem text inside a result fragment's layout, giving null at any missing
            // step, so it can be polled before the view exists.
            fun stem(fragment: SimilarResultFragment) = fragment.view?.findViewById<SimilarStemView>(R.id.ax8)
                ?.getStemContentView()?.getQuestionContentView()?.getTextView()?.text?.toString()
            // Returns the view of the result fragment whose stem reads exactly the given text, or
            // null until that stem has streamed in.
            fun shown(stem: String) = results(page.supportFragmentManager).filterIsInstance<SimilarResultFragment>().firstOrNull { stem(it) == stem }?.view
            fun answer(view: View?) = view?.findViewById<SimilarAnswerWidget>(R.id.d9)?.getAnswerContentView()?.getTextView()?.text?.toString()

            // The stem arrives asynchronously, so the test polls for up to 30 000 ms before
            // asserting.
            waitFor(30_000) { shown("What is 2 + 3?") != null }
            assertNotNull(shown("What is 2 + 3?"))
            // The title's next arrow opens the second question of the list.
            DebounceClickState.resetRunnable.run()
            page.findViewById<View>(R.id.aub).performClick()
            waitFor(30_000) { shown("What is 4 + 4?") != null }
            // currentIndex 1 confirms the view model moved to the second list entry, not merely
            // that the second stem's text appeared somewhere.
            assertEquals(1, ViewModelProvider(page)[SimilarViewModel::class.java].currentIndex)
            val second = shown("What is 4 + 4?")!!
            // The answer stays behind "show answer" until it is tapped.
            assertEquals(View.GONE, second.findViewById<View>(R.id._y).visibility)
            DebounceClickState.resetRunnable.run()
            // R.id.apg is the view tapped to reveal the answer. The looper is idled right after so
            // that work posted by the click runs before polling.
            second.findViewById<View>(R.id.apg).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The answer text is polled before R.id._y is checked as VISIBLE, because the text and
            // the visibility change are checked separately.
            waitFor(30_000) { answer(second) == "4 + 4 = 8" }
            assertEquals(View.VISIBLE, second.findViewById<View>(R.id._y).visibility)
            assertEquals("4 + 4 = 8", answer(second))
        } finally {
            server.stop()
        }
    }
}
