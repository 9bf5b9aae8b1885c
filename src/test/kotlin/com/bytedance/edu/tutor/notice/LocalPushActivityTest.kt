/*
 * Tests two notice paths against a local HippoServer that is started and stopped around each test.
 * The first builds LocalPushActivity straight from extras, checks that it starts the routed edit
 * page and finishes, then polls the server's read_notices table for the notice id. The second
 * launches the app through SplashActivity so the start opens the push channel. It then pushes a
 * banner message through the server and waits for the AppInnerPushPop dialog to show its title.
 */
package com.bytedance.edu.tutor.notice

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import com.bytedance.edu.tutor.notice.view.AppInnerPushPop
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** A banner that the server pushes shows as the in-app pop; a tapped local push opens its page and tells the server its notice was read. */
@RunWith(RobolectricTestRunner::class)
class LocalPushActivityTest {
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
    fun aTappedPushOpensItsPageAndMarksItsNoticeRead() {
        // notice_id is a Long extra. The server's table is keyed by its string form, "42".
        val intent = Intent()
            .putExtra("notice_id", 42L)
            .putExtra("open_schema", "sslocal://user_edit_page")
            .putExtra("content", "Your profile")
        val activity = Robolectric.buildActivity(LocalPushActivity::class.java, intent).setup().get()
        // The open_schema extra routes to EditInformationActivity, and the push page closes right
        // after starting it.
        assertEquals(EditInformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val read = server.store().table("read_notices")
        // The read mark arrives asynchronously, so the table is polled every 50 ms for up to ten
        // seconds instead of checked once.
        val deadline = System.currentTimeMillis() + 10_000
        while (!read.has("42") && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(read.has("42"))
    }

    @Test
    fun aBannerThatTheServerPushesShowsTheInAppPop() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        // Launching through the splash page is the start that, per the assertion message below,
        // opens the channel that push() needs.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // push() must return true. The banner carries notice_id 7 and use_inner_push set to true,
        // and the test expects the in-app pop rather than anything else.
        assertTrue("the start opened the frontier channel", server.push(2, JsonParser.parseString("""{"frontier_message_type":1,"action_info":{"action_type":2,
            "action_banner":{"notice_id":7,"title":"Homework checked","content":"See what to fix","button_message":"Open","button_schema":"sslocal://user_edit_page","use_inner_push":true}}}""")))
        // The safe cast keeps the wait false while the latest dialog is null or of another type.
        waitFor { (ShadowDialog.getLatestDialog() as? AppInnerPushPop)?.isShowing == true }
        assertEquals("Homework checked", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.aul).text.toString())
    }
}
