/*
 * Holds one lazily created single-thread executor that runs all search indexing work in submission
 * order, plus a guard that makes indexing methods fail fast on the Android main thread.
 */
package com.bytedance.im.search

import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object ExecutorHolder {

  private var executor: ExecutorService? = null

  fun getExecutor(): ExecutorService {
    // A shut-down executor is replaced, so work submitted after shutdown() gets a fresh thread.
    if (executor == null || executor!!.isShutdown) {
      executor = Executors.newSingleThreadExecutor()
    }
    return executor!!
  }

  fun shutdown() {
    try {
      executor?.shutdown()
      executor = null
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()
  }

  fun checkNotMainThread() {
    if (isMainThread()) {
      throw RuntimeException("can not be call in main thread!")
    }
  }
}
