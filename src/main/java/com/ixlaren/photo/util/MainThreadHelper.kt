/*
 * Posts work to one background thread or to the main thread, optionally tied to a LifecycleOwner.
 * postIo and postMain check the owner's lifecycle state when the task runs, not when it is posted,
 * and a null owner always runs. postMainDelayed skips that check. Both handlers are created lazily
 * on first use.
 */
package com.ixlaren.photo.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.LazyThreadSafetyMode

/*
 * 处理异步任务，如果处理完成后 Activity 或者 Fragment（生命周期）
 * 已经销毁，不执行 runnable。
 */

/**
 * Gets the number of available cores
 * (not always the same as the maximum number of cores)
 */
private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

// The CPU count, capped at 8
@Suppress("unused")
private val MAX_POOL_SIZE = CPU_COUNT.coerceAtMost(8)

/**
 * Every postIo task shares this one HandlerThread, so IO work runs one task at a time in posting
 * order.
 */
private val ioHandler: Handler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
    val workerThread = HandlerThread("photosearch_io")
    workerThread.start()
    Handler(workerThread.looper)
}

private val mainHandler: Handler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
    Handler(Looper.getMainLooper())
}

fun postIo(owner: LifecycleOwner? = null, runnable: () -> Unit) {
    ioHandler.post {
        runIfActiveOnIo(owner, runnable)
    }
}

private fun runIfActiveOnIo(owner: LifecycleOwner?, runnable: () -> Unit) {
    runIfActive(owner, runnable)
}

fun postMain(owner: LifecycleOwner? = null, runnable: () -> Unit) {
    mainHandler.post {
        runIfActiveOnMain(owner, runnable)
    }
}

private fun runIfActiveOnMain(owner: LifecycleOwner?, runnable: () -> Unit) {
    runIfActive(owner, runnable)
}

fun postMainDelayed(delay: Long, runnable: () -> Unit) {
    mainHandler.postDelayed({
        invokeRunnable(runnable)
    }, delay)
}

private fun invokeRunnable(runnable: () -> Unit) {
    runnable()
}

/**
 * For example, a task posted while RESUMED is dropped silently if its owner reaches DESTROYED
 * before the task runs.
 */
private fun runIfActive(owner: LifecycleOwner?, runnable: () -> Unit) {
    when {
        owner == null -> {// 没有 owner，继续执行
            runnable()
        }
        owner.isActive() -> {
            runnable()
        }
        else -> {
            // 生命周期已销毁，不再执行
        }
    }
}

/**
 * INITIALIZED counts as inactive, so an owner that has not yet been created also drops its tasks.
 */
private fun LifecycleOwner.isActive() = when (lifecycle.currentState) {
    Lifecycle.State.CREATED,
    Lifecycle.State.STARTED,
    Lifecycle.State.RESUMED -> true
    Lifecycle.State.DESTROYED,
    Lifecycle.State.INITIALIZED -> false
}
