/*
 * Abstracts a lifecycle source tied to an activity; Factory returns null when it cannot wrap the
 * given activity.
 */
package com.bytedance.otis.ultimate.inflater.compat.lifecycle

import android.app.Activity

interface LifecycleHost {
    fun interface Factory {
        fun create(activity: Activity): LifecycleHost?
    }

    val name: String
    val activity: Activity

    fun addObserver2(observer: HostObserver)
}
