/*
 * Drives the oral select settings page. It opens with the user's saved grade, term and edition,
 * lists that textbook's point groups, and a tapped point starts practice through a deep link. The
 * server tables hold the option lists, the saved configuration and one point tree per textbook,
 * keyed as grade-term-zone, such as "3-1-1". The test then opens the config dialog, picks another
 * grade and confirms it, and checks that the page reloads that grade's tree and that the server's
 * saved configuration changed. Lists are measured and laid out by hand so their rows exist to be
 * tapped.
 */
package com.bytedance.edu.tutor.study.oral

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.study.oral.activity.OralSelectActivity
import com.bytedance.edu.tutor.study.oral.fragment.OralSelectConfigFragment
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.android.flexbox.FlexboxLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import standin.server.HippoServer

/** The settings page shows the points of the user's saved textbook; choosing another grade saves it and lists that grade's points, and a chosen point starts its practice. */
@RunWith(RobolectricTestRunner::class)
class OralSelectActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * One selectable option: its kind (grade, term or zone), its value and the name shown for it.
     */
    private fun option(kind: String, value: Int, name: String) = JsonObject().apply {
        addProperty("kind", kind)
        addProperty("value", value)
        addProperty("name", name)
    }

    /**
     * Builds a tree with one group holding one point. The page lists group names, so tree("Within
     * 100", 31, "Add tens") lists "Within 100", and tapping its point starts practice for point
     * 31.
     */
    private fun tree(group: String, pointId: Long, pointName: String) = JsonObject().apply {
        val point = JsonObject().apply { addProperty("point_id", pointId); addProperty("point_name", pointName) }
        val groupPoint = JsonObject().apply { addProperty("point_name", group); add("sub_points", JsonArray().apply { add(point) }) }
        add("sub_points", JsonArray().apply { add(groupPoint) })
    }

    @Test
    fun choosingAGradeListsItsPointsAndStartsPractice() {
        val options = server.store().table("oral_options")
        listOf(option("grade", 1, "一年级"), option("grade", 2, "二年级"), option("grade", 3, "三年级"),
            option("term", 1, "上学期"), option("zone", 1, "人教版")).forEachIndexed { i, it -> options.add("$i", it) }
        // The saved grade 3, term 1 and zone 1 select the "3-1-1" tree when the page opens.
        server.store().table("oral_user_conf").add("conf", JsonObject().apply { addProperty("grade", 3); addProperty("term", 1); addProperty("zone", 1) })
        server.store().table("oral_trees").add("3-1-1", tree("Within 100", 31, "Add tens"))
        server.store().table("oral_trees").add("2-1-1", tree("Within 20", 21, "Add with carry"))
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://oral_practice/select_settings"))).setup().get()
        val activity = Robolectric.buildActivity(OralSelectActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.aem)
        val title = activity.findViewById<TextView>(R.id.aev)
        // The title joins the grade's name, the term's short form in brackets and the edition's
        // name.
        waitFor { list.adapter?.itemCount == 1 && title.text.toString() == "三年级(上)人教版" }
        assertEquals(listOf("Within 100"), activity.components.pointNames)

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.aee).performClick()
        // The started intent's data is the practice deep link; its host and path together give
        // "//oral_practice/practice".
        val practice = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("//oral_practice/practice", practice.path.let { "//" + practice.host + it })
        // point_id is the tapped point, 31, and count comes out as 10.
        assertEquals(listOf("31", "10"), listOf(practice.getQueryParameter("point_id"), practice.getQueryParameter("count")))

        // Moves the clock a second past the point's tap before the title is tapped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.oral_practice_select_title_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("OralSelectConfigFragment") as OralSelectConfigFragment
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.aet)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        // The second choice in the first row's flex layout is grade "二年级", the grade with value 2.
        rows.getChildAt(0).findViewById<FlexboxLayout>(R.id.flFlex).getChildAt(1).performClick()
        // Confirming applies the chosen grade, which reloads the page and saves the configuration.
        dialog.requireView().findViewById<Button>(R.id.aer).performClick()
        waitFor { title.text.toString() == "二年级(上)人教版" && activity.components.pointNames == listOf("Within 20") }
        // The server's saved configuration now holds grade 2, read back as a string.
        assertEquals("2", server.store().table("oral_user_conf").getAsJsonObject("conf").get("grade").asString)
    }
}
