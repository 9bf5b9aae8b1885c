/*
 * Gives modules their host's Context, LifecycleOwner and shared BaseSolutionVM through one
 * interface.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM

interface ModuleHost {

    fun getContext(): Context
    fun getLifecycleOwner(): LifecycleOwner
    fun getSolutionViewModel(): BaseSolutionVM
}
