package com.bytedance.edu.tutor.solution.similar

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.SimilarQuestionActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnswerWidget
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.bytedance.edu.tutor.solution.v3.SimilarResultFragment
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/**
 * The similar-question route opens the page on the listed question: the server gives it a result
 * and streams its stem and answer, the stem shows at once and the answer once "show answer" is
 * tapped.
 */
@RunWith(RobolectricTestRunner::class)
class SimilarQuestionActivityTest {

    private fun results(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + results(it.childFragmentManager) }

    @Test
    fun theRoutesQuestionShowsItsStreamedStemAndAnswer() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("similar_questions").add("11", JsonParser.parseString(
                """{"detection_id":1,"piece_id":5,"subject":2,"stem_content":{"stem":"What is 2 + 3?"},""" +
                    """"answer_content":{"answer":"2 + 3 = 5","answer_title":"Answer"},"analysis_content":{"analysis":"Count on from 2."}}"""))
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
            PrivacyPrefs.setPrivacyGranted(true)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

            SchemeRouter.openRoma(SimilarQuestionActivitySchemaModel(
                similarList = """[{"detection_id":1,"similar_id":11,"piece_id":5}]""", index = 0), app)
            val opened = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.component?.className == SimilarQuestionActivity::class.java.name }
            val page = Robolectric.buildActivity(SimilarQuestionActivity::class.java, opened).setup().get()
            fun shown() = results(page.supportFragmentManager).filterIsInstance<SimilarResultFragment>().firstOrNull()?.view
            fun stem() = shown()?.findViewById<SimilarStemView>(R.id.ax8)?.getStemContentView()?.getQuestionContentView()?.getTextView()?.text?.toString()
            fun answer() = shown()?.findViewById<SimilarAnswerWidget>(R.id.d9)?.getAnswerContentView()?.getTextView()?.text?.toString()

            waitFor(30_000) { stem() == "What is 2 + 3?" }
            assertEquals("What is 2 + 3?", stem())
            // The answer stays behind "show answer" until it is tapped.
            assertEquals(View.GONE, shown()!!.findViewById<View>(R.id._y).visibility)
            DebounceClickState.resetRunnable.run()
            shown()!!.findViewById<View>(R.id.apg).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            waitFor(30_000) { answer() == "2 + 3 = 5" }
            assertEquals(View.VISIBLE, shown()!!.findViewById<View>(R.id._y).visibility)
            assertEquals("2 + 3 = 5", answer())
        } finally {
            server.stop()
        }
    }
}
