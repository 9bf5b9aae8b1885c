/*
 * Gives any Activity a LifecycleOwner and coroutine scope, and adds a one-shot destroy hook. An
 * Activity that already implements LifecycleOwner is returned as is. Any other Activity is wrapped
 * in ActivityLifecycleOwner, cached by hashCode, so repeated reads return the same wrapper. Both
 * entry points check for the main thread first.
 */
package com.bytedance.edu.tutor.lifecycle

import android.app.Activity

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import du.MainThreadChecker

/**
 * Each read goes through the lifecycleOwner getter, including its main-thread check and cache
 * lookup.
 */
val Activity.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycleOwner.lifecycleScope

@get:MainThread
val Activity.lifecycleOwner: LifecycleOwner
    get() {
        MainThreadChecker.checkMainThread()
        // 该 Activity 继承了 LifecycleOwner，则直接返回。
        if (this is LifecycleOwner) return this

        // 否则按 hashCode 缓存包装出的 LifecycleOwner。
        return LifecycleOwnerCache.getOrCreate(hashCode()) { wrapAsLifecycleOwner() }
    }

private fun Activity.wrapAsLifecycleOwner(): LifecycleOwner {
    return ActivityLifecycleOwner(this)
}

// Lifecycle 扩展

@MainThread
fun LifecycleOwner.doOnDestroy(onDestroy: (LifecycleOwner) -> Unit) {
    MainThreadChecker.checkMainThread()
    // 当前状态为 DESTROYED 时，该函数应该直接触发回调。
    val lifecycle = this.lifecycle
    // DESTROYED is the only state below INITIALIZED. An owner in that state sends no more events,
    // so the callback runs at once instead.
    if (lifecycle.currentState < Lifecycle.State.INITIALIZED) {
        onDestroy.invoke(this)
    } else {
        lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer is removed before the callback runs, so each registration
                        // fires at most once.
                        source.lifecycle.removeObserver(this)
                        onDestroy.invoke(source)
                    }
                }
            },
        )
    }
}
