/*
 * Function object that returns the given activity's ViewModelStore on each call, for use where a
 * store supplier lambda is expected.
 */
package com.bytedance.tutor.creation.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStore提供者
 * 职责：获取ViewModel的存储
 */
class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return getViewModelStore()
    }

    private fun getViewModelStore(): ViewModelStore {
        return activity.viewModelStore
    }
}
