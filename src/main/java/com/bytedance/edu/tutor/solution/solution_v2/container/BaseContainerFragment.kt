/*
 * Base fragment whose subclasses supply an IM view model and lifecycle owner, while the solution
 * view model comes lazily from a ModuleHost activity.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM

abstract class BaseContainerFragment : BaseFragment() {

    abstract val imViewModel: BaseIMViewModel?
    private val solutionViewModel by lazy(LazyThreadSafetyMode.NONE) {
        (requireActivity() as? ModuleHost)?.getSolutionViewModel()
    }

    /**
     * Null if the activity is not a ModuleHost; the first read before attachment throws in
     * requireActivity().
     */
    val viewModel: BaseSolutionVM?
        get() = solutionViewModel

    abstract val lifecycleOwner: LifecycleOwner?

    /** False while the result sheet is expanded over this page. */
    var isActive: Boolean = false
}
