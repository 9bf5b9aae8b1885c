/*
 * Supplies the host activity's ViewModelStore, so ViewModels fetched through it are shared at
 * activity scope.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
): Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
