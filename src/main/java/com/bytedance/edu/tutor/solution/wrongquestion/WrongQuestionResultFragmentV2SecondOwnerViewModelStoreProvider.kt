/*
 * Produces the store of whatever owner the given producer returns, so a view model can be bound to
 * that owner.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class WrongQuestionResultFragmentV2SecondOwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.getOwnerViewModelStore()
    }

    private fun getOwnerViewModelStore(): ViewModelStore {
        // Calling the producer on each invoke defers choosing the owner until the store is needed.
        return this.ownerProducer.invoke().viewModelStore
    }
}
