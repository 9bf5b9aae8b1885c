/*
 * Looks up SimilarViewModel in the presenter's ViewModelStore and exposes that lookup as a () ->
 * ViewModel function value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel

/**
 * SimilarViewModel 提供者
 * 用于延迟初始化 SimilarViewModel
 */
class SimilarViewModelProvider(private val presenter: BasePresenter) : () -> ViewModel {
    fun createSimilarViewModel(): SimilarViewModel {
        // The cast throws ClassCastException if the lifecycle owner is not a ViewModelStoreOwner.
        // Repeated calls on one owner return the same stored instance.
        return ViewModelProvider(presenter.lifecycleOwner() as ViewModelStoreOwner).get(
            SimilarViewModel::class.java)
    }

    override fun invoke(): SimilarViewModel = createSimilarViewModel()
}
