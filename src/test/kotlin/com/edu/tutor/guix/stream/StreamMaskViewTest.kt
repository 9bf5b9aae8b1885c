/*
 * Sends a down and an up touch to the stream mask's NestedScrollView and watches the auto-scroll
 * flag and its callback. The down must clear isAutoScroll at once. The up, one pixel away, counts
 * as a tap; it must set the flag again, and the callback must hear both changes in order.
 */
package com.edu.tutor.guix.stream

import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import com.brisabex.hippo.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A finger on the stream stops its auto scroll; a tap while the bottom mask is hidden turns it back on. */
@RunWith(RobolectricTestRunner::class)
class StreamMaskViewTest {

    @Test
    fun aTouchStopsAutoScrollAndATapResumesIt() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val stream = StreamMaskView(screen)
        screen.setContentView(stream)
        val heard = mutableListOf<Boolean>()
        stream.setCanAutoScrollCallback { heard += it }
        val scroll = stream.findViewById<NestedScrollView>(R.id.stream_mask_scroll)
        // Both events carry the same time, so the up follows the down with no delay.
        val now = SystemClock.uptimeMillis()

        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(false, stream.isAutoScroll)
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 11f, 11f, 0))

        assertEquals(true, stream.isAutoScroll)
        // The recorded list shows that each change reached the callback exactly once.
        assertEquals(listOf(false, true), heard)
    }
}
