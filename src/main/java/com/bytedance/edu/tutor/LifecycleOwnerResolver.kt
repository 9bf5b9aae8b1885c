/*
 * Returns the first LifecycleOwner reached by repeatedly unwrapping ContextWrapper base contexts,
 * or null when the input is null or the chain reaches a non-wrapper first.
 */
package com.bytedance.edu.tutor

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import com.bytedance.frameworks.apm.trace.MethodCollector

// 沿 ContextWrapper 链向下查找 LifecycleOwner
fun findLifecycleOwner(context: Context?): LifecycleOwner? {
    MethodCollector.i(3871)
    var current: Context? = context
    var owner: LifecycleOwner? = null
    while (true) {
        if (current is LifecycleOwner) {
            owner = current
            break
        } else if (current !is ContextWrapper) {
            break
        } else {
            // A null baseContext ends the loop with owner still null.
            current = current.baseContext ?: break
        }
    }
    MethodCollector.o(3871)
    return owner
}
