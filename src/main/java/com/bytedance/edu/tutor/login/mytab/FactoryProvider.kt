/*
 * Supplies the host activity's default ViewModel factory, so the fragment must be attached or
 * requireActivity throws.
 */
package com.bytedance.edu.tutor.login.mytab

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
