/*
 * Seeds three robots, two of reading type "2" and one of type "1", opens the app and then the
 * reading_bot_list route. It then checks that the list keeps only the reading robots, in the order
 * seeded, followed by a MoreItem row. It also checks that the first bound row shows the robot's
 * name. The server is stopped in finally.
 */
package com.bytedance.edu.tutor.im.business.funReading

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.business.funReading.item.MoreItem
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.google.gson.JsonParser
import hippo.api.turing.user_frame.kotlin.CyberRobot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The reading companion list (//chat/reading_bot_list) shows the server's reading robots, each by its name, and closes with the row for more. */
@RunWith(RobolectricTestRunner::class)
class FunReadingChooseRobotActivityTest {

    @Test
    fun theListShowsTheServersReadingRobots() {
        val server = HippoServer()
        server.start()
        try {
            // Each call stores the robot's JSON under its id in the server's cyber_robots table.
            val robot = { id: String, json: String -> server.store().table("cyber_robots").add(id, JsonParser.parseString(json)) }
            robot("31", """{"robot_id":31,"nick_name":"Owl","description":"Reads fables","robot_type":"2","conversation_id":501}""")
            // Type "1" keeps this robot out of the list, so the three awaited items are the two
            // reading robots and MoreItem.
            robot("32", """{"robot_id":32,"nick_name":"Chat","robot_type":"1"}""")
            robot("33", """{"robot_id":33,"nick_name":"Fox","robot_type":"2"}""")
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://chat/reading_bot_list"))).setup().get()
            val activity = Robolectric.buildActivity(FunReadingChooseRobotActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.fun_robot_list_recyclerview)
            waitFor { list.adapter?.itemCount == 3 }
            // The layout binds the rows, so the view holder at position 0 exists.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)

            val adapter = list.adapter as MultiTypeAdapter
            // This checks the adapter's data rather than the views: Owl then Fox, with Chat (type
            // 1) left out.
            assertEquals(listOf("Owl", "Fox"), (0..1).map { (adapter.getItem(it) as CyberRobot).nickName })
            assertTrue(adapter.getItem(2) is MoreItem)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            // Then the bound row itself must show the first robot's name.
            assertEquals("Owl", row.findViewById<TextView>(R.id.fun_robot_name).text.toString())
        } finally {
            server.stop()
        }
    }
}
