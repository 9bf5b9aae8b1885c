/*
 * Function object that returns the activity's default ViewModel factory wherever a
 * factory-supplying lambda is expected.
 */
package com.bytedance.edu.tutor.study.oral

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
