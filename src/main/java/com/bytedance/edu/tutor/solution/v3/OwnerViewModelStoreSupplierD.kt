/*
 * Defers finding the owner until invoke, then returns the ViewModelStore of whatever owner the
 * producer gives.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreSupplierD(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
