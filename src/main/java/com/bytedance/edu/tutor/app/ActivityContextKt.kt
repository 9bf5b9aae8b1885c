/*
 * Resolves the Activity behind a Context by checking the Context itself, then unwrapping
 * ContextWrapper base contexts until it reaches an Activity or a non-wrapper.
 */
package com.bytedance.edu.tutor.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 查找Activity
 */
fun Context.findActivity(): Activity? {
    if (this is Activity) {
        return this
    }

    var target = this as? ContextWrapper
    while (target != null) {
        val base = target.baseContext
        if (base is Activity) {
            return base
        }
        target = base as? ContextWrapper
    }

    return null
}
