/*
 * Picks the ViewModel factory: the produced owner's default factory when that owner has one,
 * otherwise the fragment's own default factory.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer1(val ownerProducer: Function0<ViewModelStoreOwner>, val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    /**
     * ownerProducer runs on every invoke, so the owner is looked up again on each call rather than
     * cached.
     */
    override fun invoke() = ownerProducer().let { if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null } ?: fragment.defaultViewModelProviderFactory
}
