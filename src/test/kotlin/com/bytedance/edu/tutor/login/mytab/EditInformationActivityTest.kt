/*
 * Drives the edit-profile page against a local HippoServer that is started before and stopped
 * after the test. The page is reached through SchemeActivity's user_edit_page route, a nickname is
 * typed and saved, and then both the toast and the record in the server's users table are checked.
 */
package com.bytedance.edu.tutor.login.mytab

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.HippoServer

/** A nickname typed on the edit-profile page goes through the account service to the server, and the page tells the user it is saved. */
@RunWith(RobolectricTestRunner::class)
class EditInformationActivityTest {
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
    fun aNewNicknameIsSavedOnTheServer() {
        PrivacyPrefs.setPrivacyGranted(true)
        // SchemeActivity only records the intent it starts, because Robolectric does not launch
        // it; the next line builds that intent's activity so the page gets the route's extras.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://user_edit_page"))).setup().get()
        val activity = Robolectric.buildActivity(EditInformationActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val name = activity.findViewById<EditText>(R.id.edit_information_name)
        name.setText("Mia")
        activity.findViewById<android.view.View>(R.id.edit_information_save).performClick()
        // The save's reply comes back asynchronously, so this polls up to 10 seconds for any
        // toast, idling the main looper so that a posted toast can show.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // single() fails unless the users table holds exactly one entry, and that entry's
        // screen_name must be the typed nickname.
        val users = server.store().table("users")
        assertEquals("Mia", users.getAsJsonObject(users.keySet().single()).get("screen_name").asString)
    }
}
