/*
 * Gives presenters a lifecycle owner and context taken lazily from the host on first access, plus
 * abstract init and destroy hooks.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost

abstract class BasePresenter(
        val host: ModuleHost
) {
    val lifecycleOwner: LifecycleOwner by lazy {
        host.getLifecycleOwner()
    }

    fun lifecycleOwner(): LifecycleOwner = lifecycleOwner

    /**
     * Renamed on the JVM so it does not clash with the getter generated for the lifecycleOwner
     * property.
     */
    @JvmName("lifecycleOwnerOfHost")
    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner

    val context: Context by lazy {
        host.getContext()
    }

    abstract fun onDestroy()
    abstract fun onInit()
}
