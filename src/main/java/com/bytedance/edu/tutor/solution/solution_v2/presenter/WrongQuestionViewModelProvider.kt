/*
 * Fetches WrongQuestionVM from the ViewModelStore of the presenter's lifecycle owner, so every
 * invocation on one owner yields one shared instance.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM

class WrongQuestionViewModelProvider(private val presenter: BasePresenter) : () -> ViewModel {
    fun createWrongQuestionViewModel(): WrongQuestionVM {
        // Fails with ClassCastException when lifecycleOwner() does not implement
        // ViewModelStoreOwner.
        return ViewModelProvider(presenter.lifecycleOwner() as ViewModelStoreOwner).get(
            WrongQuestionVM::class.java)
    }
    override fun invoke(): WrongQuestionVM = createWrongQuestionViewModel()
}
