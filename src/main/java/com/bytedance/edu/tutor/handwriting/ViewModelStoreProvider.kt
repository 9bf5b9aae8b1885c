/*
 * Returns the activity's ViewModelStore on each call, as a () -> ViewModelStore producer.
 */
package com.bytedance.edu.tutor.handwriting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
