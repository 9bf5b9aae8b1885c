package com.bytedance.edu.tutor.framework.base.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job

/** Runs the scope's api call in the view model's scope; a failure goes to its onError. */
fun ViewModel.viewModelApiCall(block: ViewModelApiScope.() -> Unit): Job =
    ViewModelUtil.withApiCall(viewModelScope, block)
