package com.bytedance.edu.tutor

import android.os.Looper
import java.util.ConcurrentModificationException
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

/**
 * Reads a list that another thread changes in place (a chat's shown cards while a stream runs): a read
 * that meets a change is made again, and the last failure is thrown if none succeeds.
 */
fun <T> readWhileChanging(read: () -> T): T {
    repeat(99) {
        try {
            return read()
        } catch (e: ConcurrentModificationException) {
            Thread.sleep(5)
        }
    }
    return read()
}
