/*
 * Looks up the BottomSheetStateDispatcher view model scoped to the module's context, which has to
 * be a ViewModelStoreOwner.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher

class BottomSheetStateDispatcherProvider(val uiModule: UIModule) :
    () -> ViewModel {
    /**
     * The cast throws if moduleContext is not a ViewModelStoreOwner. Every call on the same owner
     * returns the same dispatcher instance.
     */
    override fun invoke() = ViewModelProvider(uiModule.moduleContext as ViewModelStoreOwner)
        .get(BottomSheetStateDispatcher::class.java)
}
