/*
 * Maps a view-model-store owner producer to that owner's store, letting a view model be scoped to
 * the produced owner.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class WrongQuestionResultFragmentV2FourthOwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.getOwnerViewModelStore()
    }

    private fun getOwnerViewModelStore(): ViewModelStore {
        // The owner is not cached; each invoke calls the producer again.
        return this.ownerProducer.invoke().viewModelStore
    }
}
