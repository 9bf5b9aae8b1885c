/*
 * Exposes the activity's ViewModelStore as a function value, read from the activity on each call.
 */
package com.bytedance.edu.tutor.adapter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return getViewModelStore()
    }

    fun getViewModelStore(): ViewModelStore = activity.viewModelStore
}
