/*
 * Function object that returns the given activity's default ViewModel factory on each call, for
 * code that expects the factory as a supplier lambda.
 */
package com.bytedance.tutor.creation.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModelFactory提供者
 * 职责：获取ViewModel的工厂方法
 */
class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory()
    }

    private fun getViewModelFactory(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
