/*
 * Maps activity hash codes to their LifecycleOwner for activityLifecycleOwner, with no locking,
 * since its callers run on the main thread.
 */
package com.bytedance.edu.tutor.lifecycle

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LifecycleOwner

internal object LifecycleOwnerCache {

    private val owners = SparseArrayCompat<LifecycleOwner>()

    fun getOrCreate(key: Int, default: () -> LifecycleOwner): LifecycleOwner {
        // On a miss, default builds the owner, which is stored and returned.
        return owners[key] ?: default().also { owners.putIfAbsent(key, it) }
    }

    fun remove(key: Int) {
        owners.remove(key)
    }

}
