/*
 * Function object that returns the activity's ViewModelStore each time it is invoked.
 */
package com.bytedance.edu.tutor.study.oral

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
