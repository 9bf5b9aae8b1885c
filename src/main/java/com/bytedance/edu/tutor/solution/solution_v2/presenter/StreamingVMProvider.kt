/*
 * Returns StreamingVM from the presenter's lifecycle owner's ViewModelStore, so repeated calls for
 * the same owner get the stored instance.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM

/**
 * StreamingVM 提供者
 * 用于延迟初始化 StreamingVM
 */
class StreamingVMProvider(
    private val presenter: BasePresenter
) : () -> ViewModel {

    /**
     * Throws ClassCastException if lifecycleOwner is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModel =
        ViewModelProvider(presenter.lifecycleOwner as ViewModelStoreOwner).get(
            StreamingVM::class.java
        )
}
