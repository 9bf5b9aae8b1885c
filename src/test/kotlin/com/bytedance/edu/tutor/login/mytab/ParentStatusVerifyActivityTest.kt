/*
 * Drives the parent-status check page end to end against a local HippoServer. The route is
 * resolved through SchemeActivity, the page it starts is built from that intent, and the form is
 * filled and submitted twice. The server is started before and stopped after each test. The first
 * submit must leave the page open with a failed load status. The second submit, after a debounce
 * reset, must finish the page with RESULT_OK and leave exactly one row in the parents table.
 */
package com.bytedance.edu.tutor.login.mytab

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.mytab.itemactivity.ParentStatusVerifyActivity
import com.bytedance.edu.tutor.login.viewmodel.LoadStatus
import com.bytedance.edu.tutor.login.widget.VerifyParentStatusEditText
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.guix.button.TutorButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The parent check sends the name and ID number under the server's key; a wrong check digit is refused, the right one passes and closes the page. */
@RunWith(RobolectricTestRunner::class)
class ParentStatusVerifyActivityTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * server.
     */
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
    fun theRightIdNumberPassesAndAWrongOneIsRefused() {
        PrivacyPrefs.setPrivacyGranted(true)
        // Resets the shared debounce state before the first click. The same reset is repeated
        // before the second click.
        DebounceClickState.resetRunnable.run()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://verify_parent_status"))).setup().get()
        // SchemeActivity only starts the target page. The intent it started carries the route into
        // the real page, which is then built from it.
        val activity = Robolectric.buildActivity(ParentStatusVerifyActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val confirm = activity.findViewById<TutorButton>(R.id.btn_confirm)
        activity.findViewById<VerifyParentStatusEditText>(R.id.etParentName).setText("Li Hua")
        activity.findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setText("110105194912310021")
        // The button is enabled for this ID number even though the submit later fails. The refusal
        // therefore comes after the click, not from the form's enabled state.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The load status starts as null, so any value means the request has come back. That value
        // must be Fail.
        waitFor { activity.viewModel.getLoadStatus().value != null }
        assertEquals(LoadStatus.Fail, activity.viewModel.getLoadStatus().value)
        // A failed check keeps the page open, so the number can be corrected.
        assertFalse(activity.isFinishing)

        // Without this reset, the second click, coming right after the first, may be dropped by
        // the debounce.
        DebounceClickState.resetRunnable.run()
        // Only the last character differs from the refused number.
        activity.findViewById<VerifyParentStatusEditText>(R.id.etParentIdCard).setText("11010519491231002X")
        confirm.performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val parents = server.store().table("parents")
        // single() also asserts that the refused attempt stored no row. The table holds exactly
        // one entry, and it has the accepted number.
        assertEquals("11010519491231002X", parents.getAsJsonObject(parents.keySet().single()).get("identity_code").asString)
    }
}
