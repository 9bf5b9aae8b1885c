/*
 * Puts a lone TutorSwitch in an activity, records every checked-change callback, and advances the
 * main looper by a second before asserting. That second lets the thumb's movement and any delayed
 * listener calls finish. One test taps the switch with a down and an up event; the other sets it
 * checked twice in a row.
 */
package com.edu.tutor.guix.button

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A tap on a switch turns it on and tells its listener once the thumb has moved. */
@RunWith(RobolectricTestRunner::class)
class TutorSwitchTest {

    @Test
    fun aTapTurnsTheSwitchOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val switch = TutorSwitch(activity)
        activity.setContentView(switch, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Idles so the switch is laid out before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle()
        val heard = mutableListOf<Boolean>()
        switch.setOnCheckedChangeListener { _, isChecked -> heard += isChecked }
        assertFalse(switch.isChecked)

        val down = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, form a tap rather than a drag.
        switch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // One second of looper time lets the thumb finish moving and the listener fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(switch.isChecked)
        assertEquals(listOf(true), heard)
    }

    @Test
    fun settingTheSameStateTwiceWhileTheThumbMovesLeavesTheSwitchOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val switch = TutorSwitch(activity)
        activity.setContentView(switch, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idle()
        val heard = mutableListOf<Boolean>()
        switch.setOnCheckedChangeListener { _, isChecked -> heard += isChecked }

        // The second set comes while the thumb still moves. The listener must hear true once, not
        // twice, and the switch must stay on.
        switch.isChecked = true
        switch.isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(switch.isChecked)
        assertEquals(listOf(true), heard)
    }
}
