/*
 * Builds the full-screen web container straight from a view intent, skipping routing, and checks
 * which business container it picks and the address it loads. A plain webview URI gets the common
 * container. The page address is unwrapped from the URI's url parameter and loaded into the web
 * view. A container_type extra of live_tutor selects the live tutoring container instead.
 */
package com.edu.tutor.business.hybrid

import android.content.Intent
import android.net.Uri
import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.edu.tutor.business.hybrid.container.CommonHybridContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The full-screen web container loads its local page through its business container and closes on back. */
@RunWith(RobolectricTestRunner::class)
class TutorHybridActivityTest {

    @Test
    fun localPageOpensFullScreenAndClosesOnBack() {
        // Consent is set before the activity is built, as both tests here do.
        PrivacyPrefs.setPrivacyGranted(true)
        val uri = Uri.parse("sslocal://webview?url=file%3A%2F%2F%2Fdata%2Fpage.html")
        val activity = Robolectric.buildActivity(TutorHybridActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        assertTrue(activity.container is CommonHybridContainer)
        // The container unwraps the page address from the opening URI's url parameter.
        assertEquals("file:///data/page.html", activity.getUri().toString())
        // The decoded address must also be what the web view actually loaded, not only what the
        // container reports.
        assertEquals("file:///data/page.html", shadowOf(activity.bulletContainerView!!.webView).lastLoadedUrl)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLiveTutorPageGetsTheLiveTutorsContainer() {
        PrivacyPrefs.setPrivacyGranted(true)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://webview?url=file%3A%2F%2F%2Fdata%2Flive.html"))
            .putExtra("container_type", "live_tutor")
        val activity = Robolectric.buildActivity(TutorHybridActivity::class.java, intent).setup().get()
        assertTrue(activity.container is LiveTutorHybridContainer)
    }
}
