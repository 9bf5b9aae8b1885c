package com.bytedance.edu.tutor.voice

import android.Manifest
import com.alroren.audiosdk.SAMICore
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.im.business.story.StoryChatFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.readWhileChanging
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import hippo.message.ai_tutor_im.message.kotlin.CardType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.server.HippoServer
import java.time.Duration

/** In a chat, holding the talk button records speech: released in place, the recognized text is sent as the user's voice card; slid up before release, nothing is sent; with nothing heard, its loading card shows while the recognition ends. */
@RunWith(RobolectricTestRunner::class)
class HoldToSpeakTest {

    @Test
    fun heldSpeechIsSentAsTextAndACancelledHoldIsDropped() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            waitFor { IMClientBridge.getInstance().loggedIn }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            XBridgeRegistry.call("openStoryBot", JSONObject().put("storyId", "s-9").put("storySessionId", "44").put("conversationId", ""),
                BridgeContext.Simple("page-3", activity)) {}
            fun story() = activity.supportFragmentManager.fragments.filterIsInstance<StoryChatFragment>().firstOrNull()
            waitFor { story()?.viewModel?.conversation != null }
            val view = story()!!.requireView()
            val viewModel = story()!!.viewModel!!
            DebounceClickState.resetRunnable.run()
            view.findViewById<View>(R.id.ip_voice_bt).performClick()
            val talk = view.findViewById<View>(R.id.ip_input_btn)
            // Pressed and released at the button's middle; its top edge lies above the voice panel's button, in the cancel zone.
            fun touch(action: Int, y: Float) {
                talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, talk.width / 2f, y, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            // The app times a hold by the wall clock and counts one shorter than half a second as nothing said, so each
            // hold that speaks lasts longer in real time.
            fun hold() {
                Thread.sleep(600)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The chat's update thread changes the shown list in place: a read that meets a change is retried.
            fun cards(): List<String?> =
                readWhileChanging { viewModel.chatUIState.value?.chatEntityList.orEmpty().map { it.baseCardMsg.content } }

            // Slid up off the button: the hold is cancelled and what was said goes nowhere.
            touch(MotionEvent.ACTION_DOWN, talk.height / 2f)
            SAMICore.feedRecognizedText("never mind")
            touch(MotionEvent.ACTION_UP, -5000f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(emptyList<String>(), cards().filter { it.orEmpty().contains("never mind") })

            touch(MotionEvent.ACTION_DOWN, talk.height / 2f)
            SAMICore.feedRecognizedText("who is the hero")
            hold()
            touch(MotionEvent.ACTION_UP, talk.height / 2f)
            waitFor { cards().any { it.orEmpty().contains("who is the hero") } }
            assertTrue(cards().toString(), cards().any { it.orEmpty().contains("who is the hero") })
            assertEquals(emptyList<String>(), cards().filter { it.orEmpty().contains("never mind") })
            // The chat opened empty, so the hold's loading card is its own and not one left from before: the sent text
            // replaces it, and it is never deleted, which could take the sent text with it.
            assertTrue(ShadowLog.getLogsForTag("BaseIMViewModel").none { it.msg.startsWith("deleteDeadLoading") })

            // Released with nothing heard: the hold's loading card shows in the chat while the recognition ends. Each list
            // the chat is given is counted, as the card goes again once the recognition has ended.
            val loadingShown = mutableListOf<Int>()
            viewModel.chatUIState.observeForever { state ->
                loadingShown.add(readWhileChanging { state?.chatEntityList.orEmpty().count { it.baseCardMsg.serverCardType == CardType.Loading.value } })
            }
            SAMICore.feedRecognizedText("")
            touch(MotionEvent.ACTION_DOWN, talk.height / 2f)
            hold()
            touch(MotionEvent.ACTION_UP, talk.height / 2f)
            waitFor { 1 in loadingShown }
            assertTrue(loadingShown.toString(), 1 in loadingShown)
        } finally {
            SAMICore.feedRecognizedText("")
            server.stop()
        }
    }
}
