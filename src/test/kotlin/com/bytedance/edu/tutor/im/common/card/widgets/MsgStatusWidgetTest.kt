/*
 * Binds MsgStatusWidget to one message twice, first with status 1 and then with status 3, and
 * reads the two status views after each bind. The assertions treat 1 as sending and 3 as failed,
 * and the retry lambda counts clicks.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.im.core.history.ImMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user's message shows its send state: the sending animation after two seconds of sending, and on failure the retry icon, whose click sends again. */
@RunWith(RobolectricTestRunner::class)
class MsgStatusWidgetTest {

    @Test
    fun sendingThenFailedShowsRetry() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val status = MsgStatusWidget(screen)
        screen.setContentView(status)
        val looper = shadowOf(Looper.getMainLooper())
        val retryIcon = status.findViewById<View>(R.id.wg)
        val sending = status.findViewById<View>(R.id.ab6)
        val message = ImMessage()
        var retries = 0

        status.bindStatus(message, 1) { retries++ }
        assertEquals(View.GONE, sending.visibility)
        // The looper clock moves exactly 2000 ms, so the sending view must appear no later than
        // two seconds after the bind.
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(View.VISIBLE, sending.visibility)
        assertEquals(View.GONE, retryIcon.visibility)

        status.bindStatus(message, 3) { retries++ }
        assertEquals(View.GONE, sending.visibility)
        assertEquals(View.VISIBLE, retryIcon.visibility)
        // DebounceClickState is shared, so it is reset before the click to keep an earlier click
        // from affecting this one.
        DebounceClickState.resetRunnable.run()
        retryIcon.performClick()
        assertEquals(1, retries)
    }
}
