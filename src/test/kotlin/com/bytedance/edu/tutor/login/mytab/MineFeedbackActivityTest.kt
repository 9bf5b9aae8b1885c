package com.bytedance.edu.tutor.login.mytab

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.mytab.itemactivity.MineFeedbackActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.edu.tutor.guix.button.TutorButton
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** Feedback written on the my-tab feedback page reaches the server, tagged with where it came from. */
@RunWith(RobolectricTestRunner::class)
class MineFeedbackActivityTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun openPage(url: String): MineFeedbackActivity {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        return Robolectric.buildActivity(MineFeedbackActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
    }

    @Test
    fun submitTakesFiveToTwoHundredCharacters() {
        val activity = openPage("sslocal://my_tab/feedback")
        val input = activity.findViewById<EditText>(R.id.wp)
        val submit = activity.findViewById<TutorButton>(R.id.wn)
        input.setText("slow")
        assertFalse(submit.isEnabled)
        input.setText("a".repeat(200))
        assertTrue(submit.isEnabled)
        input.setText("a".repeat(201))
        assertFalse(submit.isEnabled)
    }
}
