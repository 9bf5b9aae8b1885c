/*
 * Reads the ViewModelStore from a lazily produced owner; ownerProducer runs again on every fetch
 * call.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreFetcher(val ownerProducer: () -> ViewModelStoreOwner) {
    fun fetchOwnerStore(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
