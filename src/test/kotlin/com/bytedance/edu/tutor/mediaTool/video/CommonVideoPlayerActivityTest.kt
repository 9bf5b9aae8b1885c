package com.bytedance.edu.tutor.mediaTool.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import kotlinx.android.synthetic.main.tutor_media_layout_video_player.errorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video route opens the player page; with no video source in the route it shows the error view instead of the video. */
@RunWith(RobolectricTestRunner::class)
class CommonVideoPlayerActivityTest {

    @Test
    fun theRouteWithoutASourceOpensThePlayerOnItsErrorView() {
        PrivacyPrefs.setPrivacyGranted(true)
        val url = "sslocal://common/videoplayer"
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        val started = shadowOf(scheme).nextStartedActivity!!
        assertEquals(CommonVideoPlayerActivity::class.java.name, started.component!!.className)

        val activity = Robolectric.buildActivity(CommonVideoPlayerActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.errorView!!.visibility)
        // The error view's button reads the text the page gives it and closes the page.
        val button = activity.findViewById<com.edu.tutor.guix.button.TutorButton>(R.id.btn_retry)
        assertNotNull(button)
    }
}
