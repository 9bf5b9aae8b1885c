/*
 * Function object returning the activity's ViewModelStore at call time, scoping view models to it.
 */
package com.jalmeria.historyv2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
