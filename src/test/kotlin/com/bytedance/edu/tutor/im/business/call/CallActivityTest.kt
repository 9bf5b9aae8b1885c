package com.bytedance.edu.tutor.im.business.call

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Space
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.call.subtitle.RealtimeCallSubtitleLayout
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.call.custom.CustomCallPlugin
import com.bytedance.edu.tutor.call.deps.NetworkDependImpl
import com.bytedance.edu.tutor.x.WsChannelMessageDispatcher
import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.play.EmptyPlayCallback
import com.valreria.audio.call.play.PlayQueueData
import com.valreria.audio.call.plugin.requireHandlerPlugin
import com.valreria.audio.call.subtitle.SubtitleAction
import com.valreria.im.depend.FlowDelegate
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.HippoServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The voice call route starts a call that connects, with no rest reminder yet; mute and unmute show on the page and in the call notification, and hanging up ends the call and closes the page. */
@RunWith(RobolectricTestRunner::class)
class CallActivityTest {

    @Test
    fun aCallConnectsMutesAndHangsUp() {
        val server = HippoServer()
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val (controller, fragment) = startConnectedCall()
            val records = server.store().table("realtime_call_records")
            assertTrue(fragment.isConnected)
            assertTrue(records.has(fragment.callId))
            // The rest reminder waits for its time: it is not on screen once the call connects.
            assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.jv).visibility)
            fun stateText() = fragment.requireView().findViewById<TextView>(R.id.jw).text.toString()

            // The subtitle button shows the call's subtitle list, whose first and last rows are the header and footer spaces.
            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<android.view.View>(R.id.aum).performClick()
            val subtitles = fragment.requireView().findViewById<RealtimeCallSubtitleLayout>(R.id.auo).recycler
            subtitles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            subtitles.layout(0, 0, 1080, 1920)
            assertTrue(subtitles.getChildAt(0) is Space && subtitles.getChildAt(subtitles.childCount - 1) is Space)

            // Each tap opens the app's shared click window first, as an earlier tap may have shut it.
            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<android.view.View>(R.id.im_call_mute_button).performClick()
            waitFor { stateText() == "你已静音" }
            assertTrue(fragment.callController.isMuted)
            assertEquals("你已静音", stateText())
            val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            val notification = notifications.getNotification(100001)
            assertEquals(app.getString(R.string.azj), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

            // A second tap unmutes: the page leaves the muted state and the notification says the microphone is on.
            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<android.view.View>(R.id.im_call_mute_button).performClick()
            waitFor { stateText() != "你已静音" }
            assertFalse(fragment.callController.isMuted)
            assertNotEquals("你已静音", stateText())
            assertEquals(app.getString(R.string.aza),
                notifications.getNotification(100001).extras.getCharSequence(Notification.EXTRA_TEXT).toString())

            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<android.view.View>(R.id.as0).performClick()
            assertTrue(controller.get().isFinishing)
            waitFor { records.getAsJsonObject(fragment.callId).has("ended_at") }
            assertTrue(records.getAsJsonObject(fragment.callId).has("ended_at"))
        } finally {
            server.stop()
        }
    }

    /** In a connected call, a 3000-byte audio frame the call receives reaches the player's listeners whole, in chunks of the track's buffer size (1024 under Robolectric). */
    @Test
    fun aReceivedAudioFrameReachesPlayerListenersWhole() {
        val server = HippoServer()
        server.start()
        try {
            val (_, fragment) = startConnectedCall()
            // The call controller keeps its plugin private; the plugin reaches the call's player as the app's own plugins do.
            val plugin = fragment.callController.javaClass.getDeclaredField("engine").apply { isAccessible = true }
                .get(fragment.callController) as CustomCallPlugin
            val frame = ByteArray(3000) { it.toByte() }
            val chunks = CopyOnWriteArrayList<ByteArray>()
            val written = AtomicInteger()
            plugin.context.requireHandlerPlugin.getPlayer().addListener(object : EmptyPlayCallback() {
                private var ours = false
                override fun onStatusChanged(data: PlayQueueData.Play) { ours = data.sectionId == "s3000" }
                override fun onAudioData(audio: ByteArray) { if (ours) chunks.add(audio) }
                override fun onAudioWritten(audio: ByteArray) { if (ours) written.addAndGet(audio.size) }
            })
            // What the call's PLAYER frame receiver does with a frame that arrives.
            plugin.context.requireHandlerPlugin.setPlayer(PlayQueueData.Play(frame, "s3000", null))
            waitFor { written.get() == frame.size }
            // Hanging up stops the player's thread before the checks.
            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<View>(R.id.as0).performClick()
            assertEquals(listOf(1024, 1024, 952), chunks.map { it.size })
            assertArrayEquals(frame, chunks.reduce(ByteArray::plus))
        } finally {
            server.stop()
        }
    }

    /** In a connected call, moving from waiting to listening gives the subtitle list the listening action of the new state. */
    @Test
    fun enteringListeningGivesTheSubtitlesTheListeningAction() {
        val server = HippoServer()
        server.start()
        try {
            val (_, fragment) = startConnectedCall()
            val plugin = fragment.callController.javaClass.getDeclaredField("engine").apply { isAccessible = true }
                .get(fragment.callController) as CustomCallPlugin
            val states = plugin.context.getStateManager()
            states.requestMove(MajorState.WaitingState, caller = "test")
            states.requestMove(MajorState.ListeningState(MajorState.From.ASR, MajorState.InterruptType.NOTHING), caller = "test")
            assertEquals(SubtitleAction.LISTENING, fragment.subtitleViewModel.actions.replayCache.last().action)
            DebounceClickState.resetRunnable.run()
            fragment.requireView().findViewById<View>(R.id.as0).performClick()
        } finally {
            server.stop()
        }
    }

    /** A frontier switch hands the channel's messages on to the call SDK's listeners. */
    @Test
    fun frontierMessagesReachTheCallSdk() {
        val received = mutableListOf<String>()
        val listener = FlowDelegate.MessageListener { received.add(String(it)) }
        NetworkDependImpl.messageListeners.add(listener)
        try {
            NetworkDependImpl.updateFrontier(1)
            WsChannelMessageDispatcher.dispatch(WsChannelMsg("{\"cmd\":1}".toByteArray()))
            assertEquals(listOf("{\"cmd\":1}"), received)
        } finally {
            NetworkDependImpl.messageListeners.remove(listener)
        }
    }

    /** Starts the app, opens the voice call route and returns the call page once its call has connected. */
    private fun startConnectedCall(): Pair<ActivityController<CallActivity>, CallFragment> {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val url = "sslocal://voice_call?conversation_id=2001&bot_id=101&message_id=3001"
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        val controller = Robolectric.buildActivity(CallActivity::class.java, shadowOf(scheme).nextStartedActivity).setup()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<CallFragment>().single()
        waitFor { fragment.isConnected }
        return controller to fragment
    }
}
