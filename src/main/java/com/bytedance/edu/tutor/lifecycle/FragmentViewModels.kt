package com.bytedance.edu.tutor.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import kotlin.reflect.KClass

/**
 * A view model kept in this fragment's own store, made by the fragment's default factory.
 */
fun <VM : ViewModel> Fragment.fragmentViewModels(viewModelClass: KClass<VM>): Lazy<VM> =
    ViewModelLazy(viewModelClass, { viewModelStore }, { defaultViewModelProviderFactory })
