/*
 * Resolves a ViewModelStore by calling the owner producer anew on each invoke, so the owner is
 * looked up late.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreSupplierA(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
