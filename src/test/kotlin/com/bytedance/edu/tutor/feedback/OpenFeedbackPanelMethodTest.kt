/*
 * Checks that a page in HalfScreenHybridActivity can open the solution feedback panel through its
 * JS bridge. The server's feedback_conf is seeded with two labels under key "5", matching the
 * feedbackType sent in the bridge call. A route through SchemeActivity starts the half-screen
 * activity, and the test calls the bridge's openFeedbackPanel with a portrait orientation and
 * resource id q-7. It waits for PortraitFeedbackDialog, checks that the labels are shown as
 * checkboxes in the server's order, ticks the second one, types a text and submits. The server's
 * frame_feedback table must then hold one entry whose bug_comment joins the id, the chosen label
 * and the text, and the dialog must be closed.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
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
import org.robolectric.shadows.ShadowDialog
import standin.server.HippoServer

/** A page asks for the solution feedback panel: it lists the server's labels, and a submit files the feedback. */
@RunWith(RobolectricTestRunner::class)
class OpenFeedbackPanelMethodTest {
    /**
     * A new server for each test instance, started and stopped around each test.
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
    fun thePanelShowsTheServersLabelsAndASubmitFilesTheChosenOnesWithTheText() {
        // The key "5" must match the feedbackType in the bridge call below, or the panel would get
        // no labels.
        server.store().table("feedback_conf").add("5", JsonParser.parseString("""{"evaluate_labels":[
            {"evaluate_label_id":1,"evaluate_label_type":1,"evaluate_label_desc":"Wrong answer"},
            {"evaluate_label_id":2,"evaluate_label_type":1,"evaluate_label_desc":"Unclear steps"}]}"""))
        PrivacyPrefs.setPrivacyGranted(true)
        // web_url is URL-encoded inside the route, because it is itself a URL with slashes and a
        // colon.
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fsolution.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val webView = activity.findViewById<BulletCardView>(R.id.ib).webView
        // The bridge object is taken under the name JSBridge, the same name a page script would
        // use.
        val page = shadowOf(webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge

        // callback_id names the reply the page would receive; this test checks only the dialog and
        // the filed record, not that reply.
        page.call("""{"func":"openFeedbackPanel","params":{"feedbackType":5,"orientation":"portrait","resourceId":"q-7"},"callback_id":"onPanel"}""")
        waitFor { ShadowDialog.getLatestDialog() is PortraitFeedbackDialog }

        val dialog = ShadowDialog.getLatestDialog()
        val labels = dialog.findViewById<LinearLayout>(R.id.feedback_panel_labels)
        // Only CheckBox children count as labels; any other child of the container is left out.
        val boxes = (0 until labels.childCount).map { labels.getChildAt(it) }.filterIsInstance<CheckBox>()
        assertEquals(listOf("Wrong answer", "Unclear steps"), boxes.map { it.text.toString() })
        // Index 1 is "Unclear steps", so this label should appear in the filed comment and "Wrong
        // answer" should not.
        boxes[1].performClick()
        dialog.findViewById<EditText>(R.id.feedback_panel_input).setText("step 3 skips the sign")
        dialog.findViewById<android.view.View>(R.id.feedback_panel_submit).performClick()
        // Both conditions are awaited, because filing and closing may finish in either order.
        waitFor { server.store().table("frame_feedback").size() > 0 && !dialog.isShowing }

        // single() also fails if the submit filed more than one record.
        val filed = server.store().table("frame_feedback").entrySet().single().value.asJsonObject
        val comment = filed.get("bug_comment").asString
        // The comment is passed as the assertion message, so a failure prints what was actually
        // filed: resource id, label text and typed text, separated by semicolons.
        assertTrue(comment, comment.contains("id:q-7;反馈类型:Unclear steps;反馈描述:step 3 skips the sign"))
        assertTrue(!dialog.isShowing)
    }
}
