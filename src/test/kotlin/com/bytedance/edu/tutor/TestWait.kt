package com.bytedance.edu.tutor

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper's due tasks until [done] holds or [timeoutMs] has passed; background work
 * (server calls, streams) goes on between the checks.
 */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
