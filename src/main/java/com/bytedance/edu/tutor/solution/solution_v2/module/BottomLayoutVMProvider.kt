/*
 * Looks up the BottomLayoutVM scoped to the module's context, which has to be a
 * ViewModelStoreOwner.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomLayoutVM

class BottomLayoutVMProvider(private val uiModule: UIModule) : () -> ViewModel {
    /**
     * The cast throws if moduleContext is not a ViewModelStoreOwner. Repeated calls on the same
     * owner get the same view model instance.
     */
    override fun invoke() = ViewModelProvider(uiModule.moduleContext as ViewModelStoreOwner)
        .get(BottomLayoutVM::class.java)
}
