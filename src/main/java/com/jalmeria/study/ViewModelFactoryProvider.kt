/*
 * Exposes the fragment's default ViewModelProvider.Factory as a () -> ViewModelProvider.Factory.
 * The factory is read at each call, so it reflects the fragment at that moment.
 */
package com.jalmeria.study

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val fragment: Fragment) :() -> ViewModelProvider.Factory {

    fun getViewModelFactory(): ViewModelProvider.Factory {
        return fragment.defaultViewModelProviderFactory
    }

    override fun invoke() = getViewModelFactory()

}
