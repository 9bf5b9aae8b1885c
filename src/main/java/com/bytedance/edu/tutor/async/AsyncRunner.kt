package com.bytedance.edu.tutor.async

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Runs a block on the calling thread and keeps an exception in it from leaving the caller: the
 * exception is logged and the block's remaining work is skipped.
 */
object AsyncRunner {
    private const val TAG = "AsyncRunner"

    fun execute(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, "execute failed", e)
        }
    }

    /** Runs the block and hands its exception to error (named onFail by other callers). */
    fun execute(block: () -> Unit, error: (Throwable) -> Unit = {}, onFail: (Throwable) -> Unit = error) {
        runSafely(block, onFail)
    }

    /** Runs the block, logging its exception under tag. */
    fun execute(block: () -> Unit, tag: String) = runSafely(block, tag) {}

    fun run(block: () -> Unit) = execute(block)

    /** Runs the block and hands its exception to onError. */
    fun run(block: () -> Unit, onError: (Throwable) -> Unit) = runSafely(block, onError)

    /** Returns what action gives, or what onError makes of its exception. */
    fun <T> runSafely(action: () -> T, onError: (Throwable) -> T): T =
        com.bytedance.edu.tutor.util.runSafely(action, onError)

    /** The same, logging the exception under tag first. */
    fun <T> runSafely(action: () -> T, tag: String, onError: (Throwable) -> T): T =
        runSafely(action) { Log.e(tag, "runSafely failed", it); onError(it) }

    /** [runSafely] under the names task and onError. */
    fun <T> safeGet(task: () -> T, onError: (Throwable) -> T): T = runSafely(task, onError)

    /** Runs task, logging its exception. */
    fun safeRun(task: () -> Unit) = execute(task)

    /** Runs the block later on the main thread. */
    fun runAsync(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { execute(block) }
    }

    /** Runs the block later on the main thread and hands its exception to onError. */
    fun runAsync(block: () -> Unit, onError: (Throwable) -> Unit) {
        Handler(Looper.getMainLooper()).post { runSafely(block, onError) }
    }
}

/** The top-level form of [AsyncRunner.runAsync]. */
fun runAsync(block: () -> Unit) = AsyncRunner.runAsync(block)

fun runAsync(block: () -> Unit, onError: (Throwable) -> Unit) = AsyncRunner.runAsync(block, onError)
