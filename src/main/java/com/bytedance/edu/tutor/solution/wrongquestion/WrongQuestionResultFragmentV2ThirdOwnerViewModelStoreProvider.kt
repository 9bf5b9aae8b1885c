/*
 * Turns a producer of a view-model-store owner into a producer of that owner's store, so a view
 * model can be scoped to it.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class WrongQuestionResultFragmentV2ThirdOwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.getOwnerViewModelStore()
    }

    private fun getOwnerViewModelStore(): ViewModelStore {
        // The producer runs again on each invoke, so the store follows whichever owner it
        // currently returns.
        return this.ownerProducer.invoke().viewModelStore
    }
}
