/*
 * Seeds notices into the HippoServer's store, opens the message center through SchemeActivity
 * routes, and checks what the lists show and what a tap does. The first test uses notices with
 * notice_group 31 on the message_center route and reads the activity's own list. The second uses
 * one with notice_group 32 on the interaction_center route and reaches its list through the
 * fragment tagged InteractiveMessageCenter. In both tests, a tap starts MineSettingActivity
 * through the notice's schema, and the notice id then appears in the server's read_notices table.
 */
package com.bytedance.edu.tutor.login.mytab

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.mytab.itemactivity.MessageCenterActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineSettingActivity
import com.bytedance.edu.tutor.login.mytab.itemfragment.InteractiveMessageCenterFragmentBaseFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/** The message center lists the server's notices, newest first; one opens its page and is read from then on. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterActivityTest {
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
    fun noticesListAndOneOpensItsPage() {
        // create_time is 1_700_000_000 + id, so notice 1 gets 1_700_000_001 and notice 2 gets
        // 1_700_000_002; notice 2 is the newer and must head the list.
        for (id in 1..2) {
            server.store().table("notices").add("$id", JsonParser.parseString(
                """{"notice_id":$id,"create_time":${1_700_000_000L + id},"notice_group":"31","notice_type":"230",
                "turing_system_notice":{"title":"Notice $id","content":"Body $id","schema":"sslocal://my_tab/setting"}}""").asJsonObject)
        }
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://my_tab/message_center"))).setup().get()
        val activity = Robolectric.buildActivity(MessageCenterActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        // Waits until both notices reach the activity's messages, then advances the main looper by
        // a second so the RecyclerView has laid out its rows before they are read.
        waitFor { activity.messages.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = activity.findViewById<RecyclerView>(R.id.message_center_list)
        // Child 0 is the top row, so seeing Notice 2 there confirms newest-first order.
        assertEquals("Notice 2", list.getChildAt(0).findViewById<TextView>(R.id.messageTitle).text.toString())

        list.getChildAt(0).performClick()
        assertEquals(MineSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        waitFor { server.store().table("read_notices").has("2") }
        assertTrue(server.store().table("read_notices").has("2"))
    }

    @Test
    fun theInteractionCenterListsCommunityNoticesAndATapOnTheNameOpensTheUsersPage() {
        server.store().table("notices").add("7", JsonParser.parseString(
            """{"notice_id":7,"create_time":${System.currentTimeMillis() / 1000},"notice_group":"32","notice_type":"200",
            "turing_community_notice":{"content":"liked your picture","notice_user_info":{"nickname":"Ann","schema":"sslocal://my_tab/setting"}}}""").asJsonObject)
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://interaction_center"))).setup().get()
        val activity = Robolectric.buildActivity(MessageCenterActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        // The interaction_center route opens MessageCenterActivity with its interactive fragment,
        // found by tag so that its view model and view can be read.
        val fragment = activity.supportFragmentManager.findFragmentByTag("InteractiveMessageCenter") as InteractiveMessageCenterFragmentBaseFragment
        waitFor { fragment.viewModel.messageList.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.x_)
        val name = list.getChildAt(0).findViewById<TextView>(R.id.a47)
        assertEquals("Ann", name.text.toString())
        assertEquals("liked your picture", list.getChildAt(0).findViewById<TextView>(R.id.dl4).text.toString())

        // The tap is aimed at the nickname view. Its bounds are mapped into the list's
        // coordinates, and a down and an up 50 ms apart are sent at their centre, so the list's
        // own touch handling decides which child gets the tap.
        val spot = android.graphics.Rect(0, 0, name.width, name.height).also { list.offsetDescendantRectToMyCoords(name, it) }
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, spot.exactCenterX(), spot.exactCenterY(), 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, spot.exactCenterX(), spot.exactCenterY(), 0))
        // A tap on the name follows notice_user_info's schema, which is also the settings route
        // here.
        assertEquals(MineSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening the notice also marks notice 7 read on the server, which is polled for before
        // asserting.
        waitFor { server.store().table("read_notices").has("7") }
        assertTrue(server.store().table("read_notices").has("7"))
    }
}
