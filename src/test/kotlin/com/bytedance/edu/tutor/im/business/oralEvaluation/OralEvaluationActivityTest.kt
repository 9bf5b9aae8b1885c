/*
 * Seeds the server's default cold-start card as a type 28 card holding an English sentence and its
 * Chinese. It then grants audio recording, signs in and opens the oral_conversation route for bot
 * 101. Once the fragment's view model has cold-started and holds a last card, a press and hold on
 * the talk button is played as touch events on the main looper. SAMICore is given the recognized
 * text before the release. The score view must then show the server's score for that text against
 * the sentence. The finally block resets the fed text to empty and stops the server.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alroren.audiosdk.SAMICore
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.business.oralEvaluation.activity.OralEvaluationActivity
import com.bytedance.edu.tutor.im.business.oralEvaluation.fragment.OralEvaluationFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.waitFor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer
import java.time.Duration

/** The oral conversation route opens the practice; a spoken answer goes to the server, which scores it against the practice sentence, and the score shows on the answer. */
@RunWith(RobolectricTestRunner::class)
class OralEvaluationActivityTest {

    @Test
    fun aSpokenAnswerIsScoredByTheServerAndTheScoreShows() {
        val server = HippoServer()
        server.start()
        try {
            server.store().table("cold_start_cards").add("default", JsonObject().apply {
                addProperty("card_type", 28)
                add("content", JsonObject().apply {
                    addProperty("content", "I like reading books")
                    add("corpus", JsonArray())
                    addProperty("chinese", "我喜欢读书")
                })
            })
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            waitFor { IMClientBridge.getInstance().loggedIn }
            val url = "sslocal://english_tutor/oral_conversation?bot_id=101"
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
            val activity = Robolectric.buildActivity(OralEvaluationActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<OralEvaluationFragment>().single()
            // Two waits in order: the cold start finishes first, then a last card message is
            // present. The talk button is used only after both.
            waitFor { fragment.viewModel.isColdStarted }
            waitFor { fragment.viewModel.lastCardMsg != null }

            val talk = fragment.requireView().findViewById<View>(R.id.ip_input_btn)
            // Each touch lands at the button's center and then runs 20 ms of the main looper, so
            // the work the event posts runs before the next step.
            fun touch(action: Int) {
                talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, talk.width / 2f, talk.height / 2f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            touch(MotionEvent.ACTION_DOWN)
            // Held past 500 ms, as a spoken answer is: a shorter hold is reported as empty content,
            // which removes the answer from the chat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Fed before the release, so this hold's recognition result is this text: the first
            // three words of the practice sentence.
            SAMICore.feedRecognizedText("I like reading")
            touch(MotionEvent.ACTION_UP)
            fun score() = fragment.requireView().findViewById<TextView>(R.id.pronunciation_score)?.text?.toString()
            // Allows up to 20 seconds for the server's score to reach the score view.
            waitFor(20_000) { !score().isNullOrEmpty() }

            // Three of the sentence's four words, all said right: accuracy 100, completeness and fluency 75.
            assertEquals("88", score())
            assertEquals("不错", fragment.requireView().findViewById<TextView>(R.id.grammar_score).text.toString())
        } finally {
            // Clearing the fed text keeps this result from carrying into a later recording.
            SAMICore.feedRecognizedText("")
            server.stop()
        }
    }
}
