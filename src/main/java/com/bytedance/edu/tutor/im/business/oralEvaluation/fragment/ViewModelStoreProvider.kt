/*
 * Supplies a ViewModelStore lazily: each call runs ownerProducer again and returns that owner's
 * viewModelStore, so nothing is resolved at construction.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    fun getViewModelStore(): ViewModelStore = ownerProducer().viewModelStore

    override fun invoke() = getViewModelStore()
}
