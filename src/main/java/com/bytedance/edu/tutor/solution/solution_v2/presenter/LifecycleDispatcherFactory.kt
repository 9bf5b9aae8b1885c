/*
 * Gets the LifecycleDispatcher from the presenter's lifecycle owner's ViewModelStore, so that
 * owner always gets the same instance; a non-ViewModelStoreOwner owner throws ClassCastException.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher

class LifecycleDispatcherFactory(private val presenter: BasePresenter) {
    fun createLifecycleDispatcher(): LifecycleDispatcher = ViewModelProvider(presenter.lifecycleOwner as ViewModelStoreOwner).get(
        LifecycleDispatcher::class.java
    )
}
