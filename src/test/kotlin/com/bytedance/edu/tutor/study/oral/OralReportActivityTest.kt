/*
 * Opens the oral report route for exercise 7 and checks the summary texts the page builds from the
 * exercise stored on the server. The route goes through SchemeActivity, whose next started intent
 * opens OralReportActivity. The test polls reportStateFlow until it leaves Loading, idles the
 * looper once more so the views bind, and reads the binding's texts. The exercise holds no
 * question items, so the question list stays empty and one row is created by hand to check its
 * layout.
 */
package com.bytedance.edu.tutor.study.oral

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.study.oral.vm.OralPracticeReportViewModel.ReportState
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The report route shows the score of the exercise that the server stored. */
@RunWith(RobolectricTestRunner::class)
class OralReportActivityTest {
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
    fun reportShowsTheStoredExercisesScore() {
        server.store().table("oral_exercises").add("7", JsonObject().apply {
            addProperty("exercise_id", 7)
            addProperty("point_id", 70)
            addProperty("point_name", "Fractions")
            addProperty("question_count", 2)
            // An accuracy of 0.5 shows as the score "50".
            addProperty("accuracy", 0.5)
            addProperty("spent", 5)
            // The average time per question is shown with one decimal, so 2.46 becomes "2.5s".
            addProperty("average_spent", 2.46)
            addProperty("created_at", System.currentTimeMillis())
            // Stored without questions: a question goes through the LaTeX parser, whose config
            // (LatexConfig) cannot load while its default colour is blank.
            add("oral_cal_exercise_items", JsonArray())
        })
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://oral_practice/report?exercise_id=7"))).setup().get()
        val activity = Robolectric.buildActivity(OralReportActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Stops once the state leaves Loading or after 10 seconds.
        while (activity.viewModel.reportStateFlow.value == ReportState.Loading && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One more idle lets the views bind the loaded state before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("完成2道口算练习", activity.binding.fifthText.text.toString())
        assertEquals("50", activity.binding.firstText.text.toString())
        assertEquals("2.5s", activity.binding.thirdText.text.toString())
        assertEquals("2", activity.binding.eighthText.text.toString())
        // No rows, because the stored item list is empty.
        assertEquals(0, activity.binding.recyclerView.adapter!!.itemCount)
        assertEquals(70L, activity.viewModel.getExercise()!!.pointId)
        // A question row holds the answer image that its binding looks up by number.
        val row = activity.binding.recyclerView.adapter!!.onCreateViewHolder(activity.binding.recyclerView, 0)
        assertNotNull(row.itemView.findViewById<android.view.View>(2131428660))
    }
}
