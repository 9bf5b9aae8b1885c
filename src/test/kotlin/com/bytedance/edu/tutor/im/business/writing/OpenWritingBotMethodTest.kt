/*
 * Opens a half-screen hybrid page through the scheme router, calls the page's JSBridge with
 * openWritingBot, and checks the writing chat sheet and the business params its view model holds.
 * SchemeActivity only routes the URL, so the intent it starts is taken from its shadow and used to
 * build the hybrid activity. The bridge message is a JSON string carrying func, params and
 * callback_id. A fresh server is started before each test and stopped after it.
 */
package com.bytedance.edu.tutor.im.business.writing

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import com.edu.tutor.guix.button.TutorButton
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

/** A page asks for the writing bot: the writing chat opens as a sheet and asks for a writing-guidance conversation for the page's essay. */
@RunWith(RobolectricTestRunner::class)
class OpenWritingBotMethodTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server.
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
    fun theWritingSheetShowsTheTopicAndAsksForAWritingGuidanceConversation() {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fessay.html"))).setup().get()
        // The shadow records the intent the scheme activity started; building from it reproduces
        // the routed launch.
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val webView = activity.findViewById<BulletCardView>(R.id.ib).webView
        val page = shadowOf(webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge

        // entryId is sent as the string "12" and is expected back as the Long 12.
        page.call("""{"func":"openWritingBot","params":{"writingRecordId":"w-7","entryId":"12","essayTopic":"My summer","pageName":"art_essay"},"callback_id":"onBot"}""")
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<WritingChatBotFragment>().firstOrNull()
        // The sheet is added asynchronously; it is ready once its view model holds the params.
        waitFor { sheet()?.viewModel?.bizParams != null }

        val fragment = sheet()!!
        assertTrue(fragment.dialog!!.isShowing)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<TutorButton>(R.id.writing_title).visibility)
        val asked = fragment.viewModel!!.bizParams!!
        assertEquals(3L, asked.bizScenes)
        assertEquals("w-7", asked.writingGuidanceParams!!.writingRecordId)
        assertEquals(12L, asked.writingGuidanceParams!!.entryId)
    }
}
