/*
 * A function object that reads the fragment's viewModel property on every call rather than
 * capturing it once.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel

internal class ViewModelGetter(private val fragment: OralEvaluationFragment) : () -> OralEvaluationViewModel {
    fun getViewModel() = fragment.viewModel

    override fun invoke() = getViewModel()
}
