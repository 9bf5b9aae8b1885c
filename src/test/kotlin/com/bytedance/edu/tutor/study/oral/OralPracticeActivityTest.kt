package com.bytedance.edu.tutor.study.oral

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.study.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/**
 * The practice route opens the page for the chosen point, which asks the server for an exercise.
 * The point's only stored question has no answer, so none can be practised and the page offers a
 * retry. (A question with answers goes through the LaTeX parser, whose config, LatexConfig, cannot
 * load while its default colour is blank, so the answer view's feedback is played on that page.)
 */
@RunWith(RobolectricTestRunner::class)
class OralPracticeActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun practiceWithNoAnswerableQuestionOffersRetry() {
        server.store().table("oral_questions").add("1", JsonObject().apply {
            addProperty("item_content", "3+4=")
            add("answers", JsonArray())
            addProperty("tips", "")
            addProperty("catalog_id", "c1")
            addProperty("base_point_id", 70)
        })
        PrivacyPrefs.setPrivacyGranted(true)
        val url = "sslocal://oral_practice/practice?point_id=70&count=5&point_name=Fractions"
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        val activity = Robolectric.buildActivity(OralPracticeActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.viewModel.loadingFlag.value && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(70L, activity.viewModel.exerciseId)
        assertEquals(5, activity.viewModel.questionCount)
        assertEquals(View.VISIBLE, activity.binding.layoutError.visibility)

        // A wrong answer's feedback loads its animation, the placeholder of oral_practice/error.json.
        val animation = activity.binding.viewAnswer.findViewById<LottieAnimationView>(R.id._a)
        val feedback = activity.lifecycleScope.launch { activity.binding.viewAnswer.startAnswerAnimation(false) }
        val until = System.currentTimeMillis() + 10_000
        while (animation.composition == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        feedback.cancel()
        assertEquals(120, animation.composition!!.bounds.width())
    }
}
