/*
 * Starts the app through the splash activity and waits up to 20 seconds for the task named
 * NpthInitializer to report done. It then crashes a named worker thread and looks for the report
 * in Robolectric's log under the NPTHHelper tag. A single logged message must carry the crash
 * type, the thread name and the exception message together.
 */
package com.edu.k12.tutor.startup.initializers

import android.os.Looper
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.system.TaskObserver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.atomic.AtomicBoolean

/** The start's crash task sets the crash handler: a thread's uncaught exception is logged with its type and thread. */
@RunWith(RobolectricTestRunner::class)
class NpthInitializerTest {
    @Test
    fun anUncaughtExceptionIsLoggedAsAJavaCrash() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val done = AtomicBoolean()
        TaskObserver.instance.whenTaskDone("NpthInitializer", object : TaskObserver.TaskListener {
            override fun onTaskDone() = done.set(true)
        })
        val deadline = System.currentTimeMillis() + 20_000
        while (!done.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The thread is named so the report can be matched by thread name.
        val thread = Thread({ throw IllegalStateException("boom in worker") }, "crashing-worker")
        thread.start()
        // join() returns only after the thread has died, and the uncaught-exception handler runs
        // on that thread before it ends, so the log is complete when read.
        thread.join()
        // The whole list of messages is passed as the failure text, so a failing run shows what
        // was actually logged.
        val logged = ShadowLog.getLogsForTag("NPTHHelper").map { it.msg }
        assertTrue(logged.toString(), logged.any {
            it.contains("crash-type:JAVA") && it.contains("thread-name:crashing-worker") && it.contains("boom in worker")
        })
    }
}
