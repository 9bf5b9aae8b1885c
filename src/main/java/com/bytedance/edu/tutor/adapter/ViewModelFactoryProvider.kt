/*
 * Lets the activity's default ViewModelProvider factory be passed around as a function; every call
 * reads the activity's current factory rather than storing one.
 */
package com.bytedance.edu.tutor.adapter

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory()
    }

    fun getViewModelFactory(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
