/*
 * Returns the ViewModelStore of whatever owner ownerProducer yields, calling that producer every
 * time.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer2(val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke() = ownerProducer().viewModelStore
}
