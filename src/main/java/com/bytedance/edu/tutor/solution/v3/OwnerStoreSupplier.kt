/*
 * Nothing is captured at construction; each getOwnerViewModelStore call invokes the producer and
 * reads the current owner's store.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// 取ownerProducer所给owner的ViewModelStore
private class OwnerStoreSupplier(val ownerProducer: () -> ViewModelStoreOwner) {
    fun getOwnerViewModelStore(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
