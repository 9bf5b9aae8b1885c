/*
 * Supplies the activity's default ViewModel factory on each call, in the () -> Factory shape that
 * lazy ViewModel producers accept.
 */
package com.bytedance.edu.tutor.handwriting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
