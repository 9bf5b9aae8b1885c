/*
 * Opens the practice records page through its route and checks that two exercises stored today
 * show as rows under a single day header. The user is marked signed in through AccountService
 * before the page starts. The test then polls the list adapter, idling the main looper, until the
 * fetched records arrive. The RecyclerView is measured and laid out by hand so its first child,
 * the day group, exists to be read.
 */
package com.bytedance.edu.tutor.study.oral

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.study.oral.activity.OralRecordsActivity
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The practice records page lists the signed-in user's past exercises from the server, grouped by day. */
@RunWith(RobolectricTestRunner::class)
class OralRecordsActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun exercise(id: Long, name: String) = JsonObject().apply {
        // created_at is now minus id milliseconds, so exercise 1 is 1 ms newer than exercise 2 and
        // both fall on today; point_id is id times 10.
        addProperty("exercise_id", id)
        addProperty("point_id", id * 10)
        addProperty("point_name", name)
        addProperty("question_count", 10)
        addProperty("accuracy", 0.9)
        addProperty("spent", 65)
        addProperty("created_at", System.currentTimeMillis() - id)
    }

    @Test
    fun todaysExercisesShowUnderOneDay() {
        server.store().table("oral_exercises").add("1", exercise(1, "Add within 10"))
        server.store().table("oral_exercises").add("2", exercise(2, "Take away within 20"))
        PrivacyPrefs.setPrivacyGranted(true)
        getService(AccountService::class)!!.notifyLoginSuccess()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://oral_practice/historical_records"))).setup().get()
        val activity = Robolectric.buildActivity(OralRecordsActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ad0)
        // Polls for at most 10 seconds, sleeping 50 ms and idling the main looper on each pass so
        // the loaded data reaches the adapter.
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Two entries, the day's header and one closing entry, show that both exercises went under
        // one day.
        assertEquals(listOf("今天", "- 到底了 -"), activity.viewModel.dateList)
        // Measure specs of 0 are unspecified; laying out at 1080 by 1920 makes the list bind its
        // first rows so they can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val day = list.getChildAt(0)
        assertEquals("今天", day.findViewById<TextView>(R.id.ad3).text)
        val rows = day.findViewById<LinearLayout>(R.id.ad2)
        // One row per exercise, read from each row's name view, in the order of exercise 1 then
        // exercise 2.
        assertEquals(listOf("Add within 10", "Take away within 20"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.adx).text.toString() })
    }
}
