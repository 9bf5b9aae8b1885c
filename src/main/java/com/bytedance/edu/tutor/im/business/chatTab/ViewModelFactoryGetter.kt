/*
 * Adapts a fragment into a no-argument supplier that returns the fragment's default view model
 * factory each time it is invoked.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// Supplies the fragment's default view model factory
class ViewModelFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.defaultViewModelProviderFactory
    }
}
