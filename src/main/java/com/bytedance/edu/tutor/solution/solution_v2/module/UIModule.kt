/*
 * Base for one piece of screen UI run by a ModuleHost. Subclasses build their view in createView
 * and release it in onDestroy. The base lazily takes the lifecycle owner, Context and status bar
 * height from the host. The host must also be a ViewModelStoreOwner, because orientationAdaptVM
 * and moduleVM cast it to one and share one instance of each view model among all modules on that
 * host. dispatchEvent and enableOrientationAdapt start coroutines in the host's lifecycleScope, so
 * that work is cancelled when the host is destroyed.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.utils.PadAdapter
import com.ixlaren.photo.upload.DisplayUtils
import kotlinx.coroutines.flow.collectLatest

abstract class UIModule(val mContext: ModuleHost) {

    @JvmField
    var subModules: List<UIModule>? = null

    open fun getSubModules(): List<UIModule> {
        return emptyList()
    }

    /**
     * 创建view
     * @param parent 可能会为空
     */
    abstract fun createView(parent: ViewGroup?)


    /**
     * 释放
     */
    abstract fun onDestroy()

    /**
     * Each call starts its own coroutine through safeLaunch, so separate events may run at the
     * same time.
     */
    fun dispatchEvent(event : suspend () -> Unit) {
        lifecycleOwner.lifecycleScope.safeLaunch {
            event()
        }
    }

    open fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {}
    /**
     * Measured once, on first read, from the host's Context.
     */
    val systemBarHeight: Int by lazy { DisplayUtils.getStatusBarHeight(mContext.getContext()) }

    val moduleContext: ModuleHost by lazy {
        mContext
    }
    
    /**
     * 提供每个Module的LifecycleOwner
     */
    val lifecycleOwner: LifecycleOwner by lazy {
        mContext.getLifecycleOwner()
    }

    /**
     * 获取ModuleContext对应的Context实例
     */
    val appContext: Context by lazy {
        mContext.getContext()
    }

    val orientationAdaptVM: OrientationAdaptVM by lazy(LazyThreadSafetyMode.NONE) {
        // Throws ClassCastException if the host is not a ViewModelStoreOwner.
        val owner: ViewModelStoreOwner = moduleContext as ViewModelStoreOwner
        ViewModelProvider(owner).get(OrientationAdaptVM::class.java)
    }
    
    fun getOrientation(): OrientationAdaptVM.Orientation = orientationAdaptVM.orientation

    /**
     * The host's view model of class VM, the same instance for every module on that host. Read it
     * on the main thread only.
     */
    inline fun <reified VM : ViewModel> moduleVM(): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(VM::class.java)
    }

    /**
     * Each call adds another collector, so calling it twice delivers every change twice.
     * collectLatest cancels a handler that is still running when a newer orientation arrives.
     */
    fun enableOrientationAdapt() {
        lifecycleOwner.lifecycleScope.safeLaunch {
            orientationAdaptVM.orientationFlow.collectLatest {
                onOrientationChanged(it.orientation)
            }
        }
    }
    
    fun isLargeScreen() = PadAdapter.isNotPad()
}
