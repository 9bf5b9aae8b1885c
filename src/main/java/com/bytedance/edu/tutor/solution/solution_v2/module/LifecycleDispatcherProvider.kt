/*
 * Looks up the LifecycleDispatcher view model scoped to the module's context, which has to be a
 * ViewModelStoreOwner.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher

class LifecycleDispatcherProvider(val uiModule: UIModule) :
    () -> ViewModel {
    /**
     * The cast throws if moduleContext is not a ViewModelStoreOwner. Calls on the same owner share
     * one dispatcher instance.
     */
    override fun invoke() = ViewModelProvider(uiModule.moduleContext as ViewModelStoreOwner)
        .get(LifecycleDispatcher::class.java)
}
