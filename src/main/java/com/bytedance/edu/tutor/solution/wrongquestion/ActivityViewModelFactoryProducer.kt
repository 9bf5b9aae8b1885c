/*
 * Lazily supplies the default ViewModel factory of the activity that hosts the fragment.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(
    private val fragment: Fragment
): Function0<ViewModelProvider.Factory> {
    /**
     * This throws while the fragment is detached, because requireActivity is used.
     */
    override operator fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
