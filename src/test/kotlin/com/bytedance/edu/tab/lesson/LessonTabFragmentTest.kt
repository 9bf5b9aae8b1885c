/*
 * Both tests share showMyCourses. It seeds HippoServer's lesson records, grants privacy, runs the
 * splash to start the app, hosts a LessonTabFragment in a plain FragmentActivity and routes it to
 * its my-courses page. It returns the host and a lookup for the page. The lookup is a lambda that
 * finds the page afresh through two levels of child fragment managers each time it is called. Each
 * test starts its own server and stops it in finally.
 */
package com.bytedance.edu.tab.lesson

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tab.lesson.mycourse.MyCourseFragment
import com.bytedance.edu.tab.lesson.mycourse.model.CourseCardItem
import com.bytedance.edu.tab.lesson.mycourse.model.DateHeaderItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseStudyState
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.study.oral.OralReportActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.edu.tab.lesson.mycourse.adapter.MyCourseAdapter
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The lesson tab, asked for its my-courses page, lists the user's lessons under their day, a tapped course opens its schema, and a pushed progress change reaches its card. */
@RunWith(RobolectricTestRunner::class)
class LessonTabFragmentTest {

    /** Starts the app, shows the lesson tab in a host and opens its my-courses page on the server's records; gives the host and the page. */
    private fun showMyCourses(server: HippoServer): Pair<FragmentActivity, () -> MyCourseFragment?> {
        // Each record is stored under its id as a string key.
        val record = { id: Int, json: String -> server.store().table("ai_lesson_user_records").add("$id", JsonParser.parseString(json)) }
        // Record 1 carries study progress and a lesson_schema to an oral practice report. It is
        // the card tapped later, and its state reads LEARNING.
        record(1, """{"user_lesson_id":1,"lesson_id":11,"title":"Fractions","update_time":1700000000000,"study_progress":{"progress_percent":40,"study_status":2},"lesson_schema":"sslocal://oral_practice/report?exercise_id=5"}""")
        // Record 2 has only ugc fields and reads GENERATING. Its update_time, 1700100000000, is
        // later than record 1's 1700000000000, and the list puts it first.
        record(2, """{"user_lesson_id":2,"lesson_id":12,"title":"Decimals","update_time":1700100000000,"ugc_status":1,"ugc_progress_percent":30}""")
        // Consent is set before the splash runs, so the start goes on instead of stopping at the
        // privacy dialog.
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        // The splash runs only for its start-up side effects; the controller is not kept.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The tab is shown the way the home shows a tab fragment, then handed the link to its my-courses page.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = LessonTabFragment()
        // commitNow attaches the tab synchronously, so its child fragment manager can be polled
        // right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // handleIntent is called only once the tab holds a child page.
        waitFor { tab.childFragmentManager.fragments.isNotEmpty() }
        // course_tab_index=1 selects the page that the tab then names "mine".
        tab.handleIntent(Intent().setData(Uri.parse("sslocal://home?course_tab_index=1")))
        assertEquals("mine", tab.provideSubPageName())
        // single throws if the tab holds other than one child. singleOrNull gives null until the
        // MyCourseFragment exists, which lets waitFor keep polling.
        val mine = { tab.childFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<MyCourseFragment>().singleOrNull() }
        // Waits for 5 adapter items, the count this seed produces; a different seed needs a
        // different number.
        waitFor { mine()?.view?.findViewById<RecyclerView>(R.id.rv_my_course_list)?.adapter?.itemCount == 5 }
        return host to mine
    }

    /**
     * The cast fails if the list's adapter is not a MyCourseAdapter; only course cards are kept.
     */
    private fun MyCourseFragment.courses() =
        (requireView().findViewById<RecyclerView>(R.id.rv_my_course_list).adapter as MyCourseAdapter).items.filterIsInstance<CourseCardItem>()

    @Test
    fun myCoursesListTheLessonsAndATappedOneOpens() {
        val server = HippoServer()
        server.start()
        try {
            val (host, mine) = showMyCourses(server)
            val list = mine()!!.requireView().findViewById<RecyclerView>(R.id.rv_my_course_list)
            val items = (list.adapter as MyCourseAdapter).items
            assertEquals(DateHeaderItem::class.java, items[0].javaClass)
            assertEquals(listOf("Decimals" to MyCourseStudyState.GENERATING, "Fractions" to MyCourseStudyState.LEARNING),
                items.filterIsInstance<CourseCardItem>().map { it.course.title to it.course.state })
            // measure(0, 0) passes UNSPECIFIED specs. The layout to 1080x2000 then creates
            // holders, so the tapped row has a view.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            // !! throws if the Fractions row was not laid out.
            list.findViewHolderForAdapterPosition(items.indexOfFirst { (it as? CourseCardItem)?.course?.title == "Fractions" })!!.itemView.performClick()
            waitFor { shadowOf(host).peekNextStartedActivity() != null }
            // The tap opens OralReportActivity, the target of Fractions' lesson_schema.
            assertEquals(OralReportActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        } finally {
            server.stop()
        }
    }

    /** The server pushes a lesson's generation progress on the frontier channel that the start opened; the shown page's card takes it. */
    @Test
    fun aPushedGenerationProgressReachesTheCourseCard() {
        val server = HippoServer()
        server.start()
        try {
            val (_, mine) = showMyCourses(server)
            // push returns whether a channel 2 was open to take the message. The message sends
            // user_lesson_id as the string "2".
            val pushed = server.push(2, JsonParser.parseString("""{"frontier_message_type":1,"action_info":{"action_type":5,
                "ai_lesson_ugc_record_progress":{"user_lesson_id":"2","status":3,"progress_percent":70,"can_retry":true}}}"""))
            assertTrue("the start opened the frontier channel", pushed)
            val decimals = { mine()!!.courses().single { it.course.title == "Decimals" }.course }
            // Waits until the pushed status 3 shows on the Decimals card as FAILED.
            waitFor { decimals().state == MyCourseStudyState.FAILED }
            assertEquals(Triple(MyCourseStudyState.FAILED, 70, true), decimals().let { Triple(it.state, it.progressPercent, it.canRetry) })
            // The push names only user lesson 2, so the Fractions card keeps its state.
            assertEquals(MyCourseStudyState.LEARNING, mine()!!.courses().single { it.course.title == "Fractions" }.course.state)
        } finally {
            // In finally, so a failed assertion still stops the server.
            server.stop()
        }
    }
}
