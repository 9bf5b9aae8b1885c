/*
 * Calls the owner producer on every invoke and returns that owner's ViewModelStore, so the owner
 * is resolved late.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreSupplierB(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
