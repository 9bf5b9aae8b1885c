/*
 * ViewModel lazy delegate that, each time the base LazyViewModel creates a ViewModel, calls
 * exposureStateHelperProducer and stores any TraceStateManager it returns as a tag on that
 * ViewModel under "view_model_exposure_state_helper". getExposureStateHelper reads the tag back
 * under the same key.
 */
package com.bytedance.edu.tutor.track.exposure

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.setTagIfAbsentX
import com.bytedance.edu.tutor.lifecycle.LazyViewModel
import com.bytedance.edu.tutor.track.TraceStateManager
import kotlin.reflect.KClass

class ExposureViewModelLazy<VM : ViewModel>(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: () -> ViewModelProvider.Factory,
    lifecycleOwnerProducer: () -> LifecycleOwner,
    val exposureStateHelperProducer: () -> TraceStateManager?,
    activeCheck: (() -> Boolean)?
) : LazyViewModel<VM>(
    viewModelClass,
    storeProducer,
    factoryProducer,
    lifecycleOwnerProducer,
    activeCheck
) {

    override fun onViewModelCreated(viewModel: VM) {
        super.onViewModelCreated(viewModel)
        // A null result from the producer attaches nothing.
        exposureStateHelperProducer.invoke()?.also {
            viewModel.setTagIfAbsentX("view_model_exposure_state_helper", it)
        }
    }


}
