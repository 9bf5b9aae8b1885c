/*
 * Uses the same pattern for StreamingVM: each invocation fetches the instance scoped to the
 * presenter's lifecycle owner, creating it on first use.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM

class StreamingViewModelProvider(private val presenter: BasePresenter) : () -> ViewModel {
    fun createStreamingViewModel(): StreamingVM {
        return ViewModelProvider(presenter.lifecycleOwner() as ViewModelStoreOwner).get(
            StreamingVM::class.java)
    }
    /**
     * Narrows the return type to StreamingVM, so direct callers need no cast.
     */
    override fun invoke(): StreamingVM = createStreamingViewModel()
}
