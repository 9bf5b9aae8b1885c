package com.edu.tutor.business.hybrid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.brisabex.hippo.R
import com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web container routes open their container activity, which shows the page and closes. */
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
    fun webviewRouteOpensTheHybridContainerAndItsOnePixelTargetClosesItself() {
        // The hybrid interceptor takes the route to the container; the route table's one-pixel target closes at once.
        val intent = route("sslocal://webview_popup?url=file%3A%2F%2F%2Fdata%2Fpage.html")
        assertEquals(AnnieXDefaultActivity::class.java.name, intent.component!!.className)
        assertEquals("file:///data/page.html", intent.getStringExtra("url"))
        assertTrue(start(HybridOnePixelActivity::class.java, intent).isFinishing)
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
