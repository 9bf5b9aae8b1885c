/*
 * Gets BaseSolutionVM from the ViewModelStore of the presenter's lifecycle owner, so every
 * presenter on that owner shares one view model.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM

class SolutionVMFactory(private val presenter: BasePresenter) {
    fun createSolutionVM(): BaseSolutionVM = ViewModelProvider(presenter.lifecycleOwner as ViewModelStoreOwner).get(
        BaseSolutionVM::class.java
    )
}
