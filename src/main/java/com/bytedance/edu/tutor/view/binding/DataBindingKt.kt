/*
 * Gives a data binding its lifecycle owner so lifecycle-aware sources can update it, and unbinds
 * it when that owner is destroyed. It returns the same binding for chaining.
 */
package com.bytedance.edu.tutor.view.binding

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.frameworks.apm.trace.MethodCollector

fun <T : ViewDataBinding> T.bindToLifecycle(lifecycleOwner: LifecycleOwner): T = apply {
    MethodCollector.i(103)
    this@bindToLifecycle.lifecycleOwner = lifecycleOwner
    lifecycleOwner.doOnDestroy {
        unbind()
    }
    MethodCollector.o(103)
}
