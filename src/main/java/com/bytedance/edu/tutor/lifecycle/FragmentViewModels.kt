package com.bytedance.edu.tutor.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import kotlin.reflect.KClass

/** The fragment's own view model of the class, kept in the fragment's view model store. */
fun <VM : ViewModel> Fragment.fragmentViewModels(viewModelClass: KClass<VM>): Lazy<VM> =
    ViewModelLazy(viewModelClass, { viewModelStore }, { defaultViewModelProviderFactory })
