/*
 * Drives the voice-to-picture page end to end under Robolectric. The first test starts a local
 * server, sets consent and the record permission, and runs the splash start. It then presses and
 * releases the talk button with preset recognized text, and compares the record the server stored
 * with the page's fields. The second test taps the back arrow. Each test stops its server in
 * finally, and the first also clears the preset text, so later tests in the same JVM do not
 * inherit either.
 */
package com.bytedance.tutor.creation.activity

import android.Manifest
import com.alroren.audiosdk.SAMICore
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.waitFor
import com.bytedance.tutor.creation.model.ImgGenerateState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/** Holding the talk button on the voice-to-picture page records speech; on release the recognized words are checked and drawn by the server, and the page shows that picture. */
@RunWith(RobolectricTestRunner::class)
class VoiceGenerateImgActivityTest {

    @Test
    fun spokenWordsShowThePictureTheServerMadeForThem() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // Building the splash activity first runs the app's start path before the page under
            // test is created.
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val activity = Robolectric.buildActivity(VoiceGenerateImgActivity::class.java).setup().get()
            val talk = activity.findViewById<android.view.View>(R.id.image_creation_vgi_begin_btn)
            // Each touch is sent at the view's local point (5, 5) with the current uptime. The
            // main looper is then idled for 20 ms, so work posted by the press or release runs
            // before the next step.
            fun touch(action: Int) {
                talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }

            // The recognized text is set before the press, so the recording that the press starts
            // has words to return on release.
            SAMICore.feedRecognizedText("a red kite over the sea")
            touch(MotionEvent.ACTION_DOWN)
            touch(MotionEvent.ACTION_UP)
            // Generation does not finish inside the release itself, so the test waits until the
            // page's state reaches Generated.
            waitFor { activity.imgGenerateState == ImgGenerateState.Generated }

            // single() throws unless exactly one picture record was stored, so one press and
            // release must make exactly one request.
            val record = server.store().table("creative_pic_records").asMap().values.single().asJsonObject
            assertEquals("a red kite over the sea", record.get("description_token").asString)
            // The page must show the very URL the server put in the stored record's image object.
            assertEquals(record.getAsJsonObject("image").get("image_url").asString, activity.imageUrl)
            assertEquals("a red kite over the sea", activity.voiceContent)
        } finally {
            SAMICore.feedRecognizedText("")
            server.stop()
        }
    }

    @Test
    fun oneTapOnTheBackArrowLeavesThePage() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val activity = Robolectric.buildActivity(VoiceGenerateImgActivity::class.java).setup().get()
            // an earlier test's tap may have left the shared debounce window shut
            DebounceClickState.resetRunnable.run()

            activity.findViewById<android.view.View>(R.id.top_left_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(activity.isFinishing)
        } finally {
            server.stop()
        }
    }
}
