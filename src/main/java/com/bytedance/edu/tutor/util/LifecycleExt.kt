/*
 * Forwards each lifecycle event of this owner to the callback, stopping after ON_DESTROY.
 */
package com.bytedance.edu.tutor.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.observe(onStateChange: (LifecycleOwner, Lifecycle.Event) -> Unit) {
    LifecycleObserver(this, onStateChange).attach()
}
