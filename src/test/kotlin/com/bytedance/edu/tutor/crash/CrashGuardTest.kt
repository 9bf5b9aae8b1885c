package com.bytedance.edu.tutor.crash

import android.os.Looper
import com.bytedance.edu.tutor.waitFor
import com.bytedance.lego.init.InitTaskRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The crash guard that the start-up sets up: a failed activity start is consumed, any other crash goes on. */
@RunWith(RobolectricTestRunner::class)
class CrashGuardTest {

    @Test
    fun aFailedActivityStartIsConsumedAndOtherCrashesGoOn() {
        val task = InitTaskRegistry.getInitTaskMap()["GodzillaInitializer"]!!
        waitFor { task.finished }
        // Other start-up threads may crash meanwhile; only this test's thread is counted.
        val crashed = Thread("crash-guard-test")
        val passedOn = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable -> if (thread === crashed) passedOn += throwable }
        // The guard registers its handler half a second after the task has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val guard = Thread.getDefaultUncaughtExceptionHandler()!!
        val launchFailure = RuntimeException("Unable to start activity ComponentInfo{a/b}").apply {
            stackTrace = arrayOf(StackTraceElement("android.app.ActivityThread", "performLaunchActivity", null, 1))
        }
        guard.uncaughtException(crashed, launchFailure)
        val other = IllegalStateException("another crash")
        guard.uncaughtException(crashed, other)
        assertEquals(listOf<Throwable>(other), passedOn)
    }
}
