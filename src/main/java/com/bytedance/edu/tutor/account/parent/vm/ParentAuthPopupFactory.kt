/*
 * Builds ParentAuthPopupViewModel instances for a ViewModelProvider, handing each one the
 * spokenPractice flag and Application given to this factory.
 */
package com.bytedance.edu.tutor.account.parent.vm

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentAuthPopupFactory(private val spokenPractice: Boolean, applicationContext: Application) :
    ViewModelProvider.Factory {
    val application: Application

    init {
        application = applicationContext
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of ParentAuthPopupViewModel,
        // and every other class ends in the exception below.
        if (modelClass.isAssignableFrom(ParentAuthPopupViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ParentAuthPopupViewModel(spokenPractice, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
