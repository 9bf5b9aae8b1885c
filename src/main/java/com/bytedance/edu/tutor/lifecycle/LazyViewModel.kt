/*
 * A Lazy delegate that resolves its ViewModel on first access. It passes ViewModelProvider a
 * factory wrapped in LifecycleViewModelFactory, caches the result and attaches a lifecycle control
 * bound to the produced owner. The producers are called only on that first access, and there is no
 * locking, so concurrent first reads may each resolve.
 */
package com.bytedance.edu.tutor.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

/**
 * 懒加载获取 ViewModel，并将其生命周期绑定到宿主
 */
open class LazyViewModel<VM : ViewModel> internal constructor(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: () -> ViewModelProvider.Factory,
    lifecycleOwnerProducer: () -> LifecycleOwner,
    activeCheck: (() -> Boolean)?,
) : Lazy<VM> {

    private val viewModelClass = viewModelClass

    private val storeProducer = storeProducer

    private val factoryProducer = factoryProducer

    private val ownerProducer = lifecycleOwnerProducer

    private val activeCheck = activeCheck

    /**
     * Null until the first access; isInitialized reads it.
     */
    private var viewModel: VM? = null

    override val value: VM
        get() = getViewModel()

    open fun getViewModel(): VM {
        var vm = viewModel
        if (vm == null) {
            val viewModelFactory = factoryProducer()
            // An already wrapped factory is reused rather than wrapped twice, but its onCreated is
            // overwritten here.
            val factory = if (viewModelFactory is LifecycleViewModelFactory) {
                viewModelFactory
            } else {
                LifecycleViewModelFactory(viewModelFactory, ownerProducer, activeCheck)
            }.also {
                it.onCreated = ::onViewModelCreated
            }
            // If the store already holds this class, the factory is not called and
            // onViewModelCreated does not run.
            vm = ViewModelProvider(storeProducer(), factory).get(viewModelClass.java)
            viewModel = vm
            // Runs on every first access, even for a ViewModel that already lives in the store; a
            // null activeCheck means always active.
            val control = vm.attachLifecycleControl()
            control.attach(ownerProducer(), activeCheck ?: AlwaysTrue)
        }
        return vm
    }

    /**
     * Hook called through the factory only when a new instance is actually created.
     */
    protected open fun onViewModelCreated(viewModel: ViewModel) {
    }

    final override fun isInitialized() = viewModel != null

    /**
     * Used in place of a null activeCheck; it reports active every time.
     */
    private object AlwaysTrue : () -> Boolean {
        fun alwaysTrue(): Boolean {
            return true
        }

        override fun invoke() = alwaysTrue()
    }

}
