/*
 * Waits for the task named ToolsInitializer, then takes one splash activity through its lifecycle
 * while following AppContextHolder's foreground flag and activity list. Before any activity
 * starts, the app must read as in the background. setup() takes the splash to resumed, which must
 * switch the app to the foreground and list the activity. Pausing and stopping it must return the
 * app to the background.
 */
package com.edu.k12.tutor.startup.initializers

import android.os.Looper
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContextHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

/** The start's tools task hooks the app's activity tracking: a started activity brings the app to the foreground, stopping it sends it back. */
@RunWith(RobolectricTestRunner::class)
class ToolsInitializerTest {
    @Test
    fun foregroundFollowsTheStartedActivity() {
        val done = AtomicBoolean()
        TaskObserver.instance.whenTaskDone("ToolsInitializer", object : TaskObserver.TaskListener {
            override fun onTaskDone() = done.set(true)
        })
        val deadline = System.currentTimeMillis() + 20_000
        while (!done.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("the tools task ran", done.get())
        // No activity has been built yet in this test, so the app is expected to read as in the
        // background.
        assertTrue(AppContextHolder.isAppBackground())
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        assertFalse(AppContextHolder.isAppBackground())
        // The tracked list must hold the same activity instance that the controller built.
        assertTrue(AppContextHolder.getActivities().contains(controller.get()))
        // Both steps run before the check, so the test does not tell which of pause or stop sends
        // the app back.
        controller.pause().stop()
        assertTrue(AppContextHolder.isAppBackground())
    }
}
