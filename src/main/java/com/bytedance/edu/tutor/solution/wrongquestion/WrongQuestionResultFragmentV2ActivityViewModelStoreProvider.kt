/*
 * Hands out the host activity's view-model store as a lambda, so view models looked up through it
 * are shared at activity scope.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class WrongQuestionResultFragmentV2ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.getActivityViewModelStore()
    }

    private fun getActivityViewModelStore(): ViewModelStore {
        // This throws IllegalStateException if the fragment is detached when invoked.
        return this.fragment.requireActivity().viewModelStore
    }
}
