/*
 * Defers resolving a ViewModelStore: ownerProducer runs on every invocation, so the owner is
 * looked up only when the store is needed.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreGetter(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerViewModelStore()
    }

    private fun ownerViewModelStore(): ViewModelStore = ownerProducer().viewModelStore

}
