/*
 * Returns a ViewModel factory, taken from the produced owner when it has a default one and
 * otherwise from the fragment.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer3(val ownerProducer: Function0<ViewModelStoreOwner>, val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    /**
     * Each invoke calls ownerProducer anew, so a different owner may be used on later calls.
     */
    override fun invoke() = ownerProducer().let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null } ?: fragment.defaultViewModelProviderFactory
}
