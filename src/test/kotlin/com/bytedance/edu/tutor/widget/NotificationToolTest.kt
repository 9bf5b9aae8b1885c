/*
 * Calls NotificationTool twice on a Robolectric activity whose shadowed NotificationManager
 * reports notifications as off, and records what the listener hears in order. Only onStatusChanged
 * and onPermissionRequested add to the list, so the expected list fixes both the order and the
 * count: the first call asks, and the second reports the still-disabled state as suppressed
 * instead of asking again.
 */
package com.bytedance.edu.tutor.widget

import android.app.NotificationManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With notifications off, the first request asks the system; a second one on the same day is held back. */
@RunWith(RobolectricTestRunner::class)
class NotificationToolTest {

    @Test
    fun aSecondRequestOnTheSameDayIsHeldBack() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set before either request, so both calls see notifications disabled.
        shadowOf(screen.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val heard = mutableListOf<String>()
        val listener = object : NoNeedShowListener {
            override fun reset() {}
            override fun noNeedShow(inappNotice: Boolean, systemNotice: Boolean, camera: Boolean, audioRecord: Boolean) {}
            override fun onStatusChanged(enabled: Boolean, suppressed: Boolean, dialogShown: Boolean, goEnable: Boolean) {
                heard += "enabled=$enabled suppressed=$suppressed"
            }
            override fun onPermissionRequested() {
                heard += "asked"
            }
            override fun success() {}
            override fun fail(denies: Array<String>) {}
        }

        NotificationTool.requestPermission(screen, listener)
        // Made straight after the first with no clock advance, so both requests fall on the same
        // day.
        NotificationTool.requestPermission(screen, listener)

        assertEquals(listOf("asked", "enabled=false suppressed=true"), heard)
    }
}
