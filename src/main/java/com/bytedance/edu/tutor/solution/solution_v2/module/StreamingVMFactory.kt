/*
 * Returns the StreamingVM from the module context's ViewModelStore, creating it on first call; the
 * cast throws if the context is not a ViewModelStoreOwner.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM

internal class StreamingVMFactory(private val module: UIModule) : Function0<ViewModel> {
  override fun invoke(): ViewModel =
    ViewModelProvider(module.moduleContext as ViewModelStoreOwner).get(StreamingVM::class.java)
}
