/*
 * Builds an id from the time elapsed since boot; invoking it and createInstanceId give the same
 * format.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.os.SystemClock

/**
 * 单例实例ID提供者
 */
object SingleInstanceIdProvider : () -> String {
    override fun invoke(): String = createInstanceId()

    fun createInstanceId(): String {
        return "single-instance-${SystemClock.elapsedRealtime()}"
    }
}
