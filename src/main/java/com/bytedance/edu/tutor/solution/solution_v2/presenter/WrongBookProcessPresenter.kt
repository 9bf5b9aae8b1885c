/*
 * Listens for the host's lifecycle events and, on ON_CREATE, either starts a mental-arithmetic
 * wrong-book session at index 0 or asks the shared solution view model for a detection question.
 * All three view models come lazily from the host's ViewModelStore, so presenters on the same
 * owner share one instance of each.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongBookProcessVM
import kotlinx.coroutines.flow.collect

class WrongBookProcessPresenter(context: ModuleHost): BasePresenter(context){


    /**
     * The lazy value takes no lock, and the cast throws if lifecycleOwner is not a
     * ViewModelStoreOwner.
     */
    val solutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(
            BaseSolutionVM::class.java
        )
    }

    val wrongBookProcessVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(
            WrongBookProcessVM::class.java
        )
    }

    val lifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(
            LifecycleDispatcher::class.java
        )
    }


    override fun onInit() {
        lifecycleOwner.lifecycleScope.safeLaunch {
            // collect keeps running until lifecycleScope is cancelled; only ON_CREATE leads to any
            // work.
            lifecycleDispatcher.lifecycleEvents.collect {
                when (it) {
                    Lifecycle.Event.ON_CREATE -> {
                        //心算题刷题时，进入刷题页直接设定起始题目
                        if (solutionVM.schemaModel?.wrongBookSchemeParam?.isMental == true) {
                            // A separate launch means the event collector does not wait on this
                            // emit.
                            lifecycleOwner.lifecycleScope.safeLaunch {
                                wrongBookProcessVM.indexFlow.emit(0)
                            }
                        }else {
                            // Otherwise the question is fetched using the operation type and
                            // detection id that solutionVM already holds.
                            solutionVM.getOrCreateDetectionQuestion(
                                false,
                                solutionVM.operationType,
                                solutionVM.detectionId
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
    /**
     * Nothing is released here; collection stops when lifecycleScope is cancelled.
     */
    override fun onDestroy() {
    }
}
