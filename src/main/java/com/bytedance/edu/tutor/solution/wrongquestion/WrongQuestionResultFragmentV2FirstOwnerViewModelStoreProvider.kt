/*
 * Turns a view-model-store owner producer into a store producer, so a view model can be scoped to
 * whichever owner the producer returns.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class WrongQuestionResultFragmentV2FirstOwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.getOwnerViewModelStore()
    }

    private fun getOwnerViewModelStore(): ViewModelStore {
        // The producer is called on every invoke, so the owner is resolved lazily each time a
        // store is requested.
        return this.ownerProducer.invoke().viewModelStore
    }
}
