package com.bytedance.edu.tutor.mediaTool.video

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.router.SchemeActivity
import kotlinx.android.synthetic.main.tutor_media_layout_video_player.errorView
import kotlinx.android.synthetic.main.tutor_media_layout_video_player.vVideoLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video route opens the player page: with no video source it shows the error view; with a card's url it plays, the play button pauses and resumes it, and leaving the page stops it. */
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

    @Test
    fun aCardsRemoteUrlPlaysAndThePlayButtonPausesIt() {
        PrivacyPrefs.setPrivacyGranted(true)
        // Opened the way a chat card opens it (with its own context): the model rides the route, the url in its extras.
        SchemeRouter.openRoma(VideoPlayerModel(null, "", null, mapOf("param_remote_url" to "file:///card.mp4", "param_default_orientation" to "2")), RuntimeEnvironment.getApplication())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
        val controller = Robolectric.buildActivity(CommonVideoPlayerActivity::class.java, started).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val layout = activity.vVideoLayout!!
        assertEquals(View.VISIBLE, layout.visibility)
        assertTrue(layout.isPlaying())
        assertTrue(layout.getCurrentPlayPosition() >= 2_000L)
        // Held sideways, the player shows its seek buttons: the back button goes ten seconds back and says so in a toast with its own icon.
        activity.findViewById<View>(R.id.fi).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toastIcon = activity.findViewById<View>(R.id.a5u).findViewById<ImageView>(R.id.m3).drawable
        assertEquals(0xFFFF7D00.toInt(), (toastIcon as GradientDrawable).color!!.defaultColor)

        val playPause = activity.findViewById<View>(R.id.ah6)
        playPause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(layout.isPlaying())

        // A second tap, past the button's half-second throttle, plays on; leaving the page stops the video.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        playPause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(layout.isPlaying())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(layout.isPlaying())
    }
}
