package com.edu.tutor.business.hybrid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.WindowManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web container routes open their container activity, which shows the page full screen or as a popup, and closes. */
@RunWith(RobolectricTestRunner::class)
class HybridContainerTest {

    private fun route(url: String): Intent {
        // Routes open only once the user has agreed to the privacy terms.
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        return shadowOf(scheme).nextStartedActivity!!
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun webviewRoutesShowTheirPageInTheWebContainerFullScreenOrAsAPopup() {
        // The hybrid interceptor takes a web route to the web container that the app's hybrid context names.
        val intent = route("sslocal://webview?url=file%3A%2F%2F%2Fdata%2Fnotes.html&title=My%20notes")
        assertEquals(TutorHybridActivity::class.java.name, intent.component!!.className)
        val page = start(TutorHybridActivity::class.java, intent)
        assertEquals("file:///data/notes.html", shadowOf(page.bulletContainerView!!.webView).lastLoadedUrl)
        assertEquals("My notes", page.getPageTitle())
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, page.window.attributes.height)

        val popup = start(TutorHybridActivity::class.java, route("sslocal://webview_popup?url=file%3A%2F%2F%2Fdata%2Fpage.html"))
        assertEquals("file:///data/page.html", shadowOf(popup.bulletContainerView!!.webView).lastLoadedUrl)
        assertEquals(Gravity.BOTTOM, popup.window.attributes.gravity)
        assertTrue(popup.window.attributes.height in 1 until popup.resources.displayMetrics.heightPixels)
    }

    @Test
    fun anHttpLinkOpensTheWebContainerWithItsWholeAddress() {
        // The hybrid route handler wraps a plain web link in a webview route; the link's own query stays in it.
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        Router.build(app, "http://localhost/page.html?a=1&b=2").open()
        val page = start(TutorHybridActivity::class.java, shadowOf(app).nextStartedActivity!!)
        assertEquals("http://localhost/page.html?a=1&b=2", shadowOf(page.bulletContainerView!!.webView).lastLoadedUrl)
    }

    @Test
    fun halfScreenRouteShowsItsWebUrlAndClosesOnBack() {
        val intent = route("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fhalf.html")
        assertEquals(HalfScreenHybridActivity::class.java.name, intent.component!!.className)
        val activity = start(HalfScreenHybridActivity::class.java, intent)
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        assertEquals("file:///data/half.html", shadowOf(card.webView).lastLoadedUrl)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
