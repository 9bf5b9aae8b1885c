/*
 * Returns the BaseSolutionVM held in the module context's ViewModelStore, so repeated calls on the
 * same owner get one shared instance.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM

internal class BaseSolutionVMFactory(private val module: UIModule) : Function0<ViewModel> {
  /**
   * Throws ClassCastException when moduleContext is not a ViewModelStoreOwner.
   */
  override fun invoke(): ViewModel =
    ViewModelProvider(module.moduleContext as ViewModelStoreOwner)
      .get(BaseSolutionVM::class.java)
}
