/*
 * Returns the ViewModelStore of an owner that is looked up lazily through a stored producer.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducerTwo(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStore> {
    /**
     * The owner producer runs again on every call, and nothing is cached here.
     */
    override operator fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
