/*
 * Gives similar-question UI modules shared access to the host's solution, similar and streaming
 * view models. It also offers coroutine launching tied to the host lifecycle, cached resource
 * dimensions, and show/click tracking. Every module on the same host gets the same view model
 * instances, because they all come from the host's ViewModelStore. The tracking helpers combine
 * the caller's parameters with solutionViewModel's background flag.
 */
package com.bytedance.edu.tutor.solution.similar.module

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.ixlaren.photo.upload.DisplayUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

abstract class BaseSimilarUIModule(mContext: ModuleHost) : UIModule(mContext) {

    // The view models are shared with the host, which must be a ViewModelStoreOwner.
    val solutionViewModel: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }

    val similarViewModel: SimilarViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(SimilarViewModel::class.java)
    }

    val streamingViewModel: StreamingVM by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(StreamingVM::class.java)
    }

    private val screenRealHeight: Int by lazy {
        DisplayUtils.getScreenRealHeight(appContext)
    }

    private val screenWidth: Int by lazy {
        DisplayUtils.getScreenWidth(appContext)
    }

    /**
     * The dimension is read once on first access and cached. A missing resource id throws
     * Resources.NotFoundException at that point.
     */
    val primaryDimension: Float by lazy {
        appContext.resources.getDimension(2131166133)
    }

    val secondaryDimension: Float by lazy {
        appContext.resources.getDimension(2131166131)
    }

    /**
     * The block runs in the lifecycle owner's lifecycleScope, so it is cancelled when that
     * lifecycle is destroyed. It uses the main dispatcher unless the caller passes another one.
     */
    fun safeLaunch(dispatcher: CoroutineDispatcher = Dispatchers.Main, block: suspend () -> Unit) {
        lifecycleOwner.lifecycleScope.safeLaunch(dispatcher) {
            block()
        }
    }

    /**
     * Both reporting methods pass solutionViewModel's hasBeenBackground flag with each event.
     */
    fun reportShowEvent(extraParams: Map<String, Any>) {
        similarViewModel.trackItemShow(extraParams, appContext, solutionViewModel.hasBeenBackground)
    }

    fun reportClickEvent(extraParams: Map<String, Any>) {
        similarViewModel.trackClick(extraParams, appContext, solutionViewModel.hasBeenBackground)
    }
}
