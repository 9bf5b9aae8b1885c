/*
 * Supplies the BaseSolutionVM as a no-argument function, fetching it through the presenter's
 * lifecycle owner on each call.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM

/**
 * ViewModel懒加载实现
 * 提供ViewModel的懒加载机制，确保ViewModel在需要时才被创建
 * 
 * 实现说明：
 * 1. 通过Presenter的lifecycleOwner获取ViewModelStoreOwner
 * 2. 使用ViewModelProvider创建或检索BaseSolutionVM实例
 * 3. 实现() -> ViewModel接口，支持Lambda表达式调用
 */
internal class ViewModelLazyInit(private val presenter: BasePresenter) : () -> ViewModel {
    /**
     * 获取ViewModel实例
     * 通过ViewModelProvider确保ViewModel的生命周期与宿主保持一致
     * 
     * @return BaseSolutionVM实例，用于解题过程中的状态管理
     */
    fun getViewModel(): ViewModel {
        // The cast throws ClassCastException if the lifecycle owner is not also a
        // ViewModelStoreOwner.
        val context = (presenter.getLifecycleOwner() as ViewModelStoreOwner)
        // ViewModelProvider returns the instance already stored for that owner when one exists, so
        // repeated calls yield the same object.
        val viewModel = ViewModelProvider(context).get(BaseSolutionVM::class.java)
        return viewModel
    }

    /**
     * 实现Lambda接口
     * 使类可以像函数一样被调用
     * 
     * @return ViewModel实例
     */
    override fun invoke(): ViewModel {
        return getViewModel()
    }
}
