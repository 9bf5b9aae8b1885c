/*
 * Starts HippoServer and the app, opens the live tutor route through SchemeActivity, and builds
 * the TutorHybridActivity that route starts, with its foreground service bound by hand. The test
 * waits for the page's view model to load and watches its RTC states from a background coroutine.
 * It then sends a typed question and follows the answer into the subtitle, into the subtitle list
 * and into the server's live_tutor_calls record. Two backs and the page's teardown end the session
 * and the service's foreground state. The second test checks the log levels that
 * TutorLiveManager's warn and info calls use.
 */
package com.bytedance.edu.tutor.live

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel.RefreshStatus
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.fragment.LiveTutorEditTextView
import com.bytedance.edu.tutor.live.notification.LiveTutorForegroundRTCService
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorVoiceViewLayoutBinding
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceView
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.waitFor
import com.edu.tutor.business.hybrid.TutorHybridActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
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
import java.util.Collections

/** The live tutor route opens the tutor page, whose session starts under its foreground service's notification; a question typed on its keyboard is answered aloud and in the subtitle, a tap on the subtitle lists it, and back closes the list, then ends the session. */
@RunWith(RobolectricTestRunner::class)
class LiveTutorPageTest {

    /** Like waitFor, with the main looper's clock moving on, for what types out or animates. */
    private fun waitTicking(done: () -> Boolean) {
        // Each pass moves the looper clock 50 ms and sleeps 10 ms of real time. After 10 s it
        // returns quietly, leaving the caller's assertion to fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun aQuestionGetsItsSpokenAndShownAnswer() {
        val server = HippoServer()
        server.start()
        // The watcher collects on a background thread and is cancelled in finally, so the
        // collector does not outlive the test.
        val watch = CoroutineScope(Dispatchers.Default)
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val url = "sslocal://live_tutor?enter_from=test&url=file%3A%2F%2F%2Fdata%2Flive.html"
            val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
            val opened = shadowOf(scheme).nextStartedActivity
            assertEquals(TutorHybridActivity::class.java.name, opened.component?.className)
            // The page binds its foreground service, which then shows the call's notification.
            val service = Robolectric.setupService(LiveTutorForegroundRTCService::class.java)
            // Registered before the page is built, so the bind the page makes gets this service's
            // binder.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LiveTutorForegroundRTCService::class.java), service.onBind(null))
            val page = Robolectric.buildActivity(TutorHybridActivity::class.java, opened).setup()
            val activity = page.get()
            assertTrue(LiveTutorHandler.isLiveTutorTop())
            val viewModel = (activity.container as LiveTutorHybridContainer).viewModel

            // Waits until the page has loaded before the call record is looked up by the view
            // model's liveTutorId.
            waitFor { viewModel.viewState.state.getRefreshStatus().value == RefreshStatus.SUCCESS }
            val calls = server.store().table("live_tutor_calls")
            // This object is read again for rounds and ended_at without a fresh lookup, so the
            // test relies on the server filling it in place.
            val call = calls.getAsJsonObject(viewModel.liveTutorId.toString())
            waitFor { shadowOf(service).lastForegroundNotification != null }
            assertEquals("正在进行语音通话", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))

            // The collector adds from another thread, and a synchronized list must be iterated
            // inside synchronized(states), as every read below does.
            val states = Collections.synchronizedList(mutableListOf<RTCBusinessState>())
            watch.launch { viewModel.viewState.state.rtcConnections.collect { states.add(it) } }
            assertTrue(viewModel.liveAgent.currentAgent is LiveTutorMainAgent)
            // Binds the generated binding to the existing voice view to reach its children;
            // nothing is inflated.
            val voice = LiveTutorVoiceViewLayoutBinding.bind(activity.findViewById<LiveTutorVoiceView>(R.id.a7c))
            // The keyboard icon opens the keyboard, where the question is typed and sent.
            voice.keyboardIcon.performClick()
            // The edit field can be found only once the keyboard has opened.
            waitFor { activity.findViewById<LiveTutorEditTextView>(R.id.tm) != null }
            activity.findViewById<LiveTutorEditTextView>(R.id.tm).setText("三角形的内角和是多少")
            // Typing takes longer than the clicks' debounce window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            activity.findViewById<View>(R.id.ao1).performClick()
            // toString on a null text gives the string null, so the contains checks below keep
            // waiting until text arrives.
            fun subtitle() = voice.typingText.getMarkdownTextView()?.text.toString()
            // The subtitle types out over time, so the main looper's clock moves on while waiting.
            waitTicking { subtitle().contains("我们一起来看：三角形的内角和是多少") }
            assertTrue(subtitle(), subtitle().contains("我们一起来看：三角形的内角和是多少"))
            // Speaking only has to appear somewhere in the collected states, not as the last one.
            waitFor { synchronized(states) { states.any { it is LiveTutorConnectedStatus.Speaking } } }
            assertTrue(synchronized(states) { states.any { it is LiveTutorConnectedStatus.Speaking } })
            // The first round in the server's record holds the typed question.
            assertEquals("三角形的内角和是多少", call.getAsJsonArray("rounds")[0].asJsonObject["question"].asString)

            // A tap on the subtitle opens the subtitle list, which shows the answer's part.
            val now = SystemClock.uptimeMillis()
            // A down and an up at the same point, 50 ms apart, make a tap.
            voice.typingText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            voice.typingText.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            fun list() = activity.findViewById<RecyclerView>(R.id.aus)
            // list() is null while the list is not in the view hierarchy, and listed() then
            // returns an empty list. Otherwise listed() collects the text of each row that has
            // one.
            fun listed() = list()?.let { rows -> (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.auq)?.text?.toString() } }.orEmpty()
            waitTicking { listed().any { it.contains("我们一起来看：三角形的内角和是多少") } }
            assertTrue(listed().toString(), listed().any { it.contains("我们一起来看：三角形的内角和是多少") })

            // Back first closes the list, then ends the session.
            activity.onBackPressed()
            // The clock keeps moving while the test waits for the list to leave the view hierarchy
            // after the first back.
            waitTicking { list() == null }
            assertEquals(null, list())
            activity.onBackPressed()
            // The second back must both finish the activity and get the server to stamp the call's
            // end.
            waitFor { activity.isFinishing && call.has("ended_at") }
            assertTrue(activity.isFinishing)
            assertTrue(call.has("ended_at"))
            // Takes the activity through the rest of its lifecycle before the service's foreground
            // state is checked.
            page.pause().stop().destroy()
            assertTrue(shadowOf(service).isForegroundStopped)
        } finally {
            watch.cancel()
            server.stop()
        }
    }

    @Test
    fun theCallsWarningsAndNotesKeepTheirLevels() {
        TutorLiveManager.logWarn("no answer yet")
        TutorLiveManager.logInfo("answer shown")
        // associate keeps one level per message text; if a message were repeated, its last level
        // would win.
        val levels = ShadowLog.getLogsForTag("TutorLive-TutorLog").associate { it.msg to it.type }
        assertEquals(Log.WARN, levels["no answer yet"])
        assertEquals(Log.INFO, levels["answer shown"])
    }
}
