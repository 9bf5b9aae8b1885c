/*
 * Collects camera-jump requests from the solution view model and passes each one to
 * JumpCameraCollector. Nothing is collected until onInit runs. The presenter also saves the camera
 * tab that matches the current detection type.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers

class GoToCameraPresenter(host: ModuleHost) : BasePresenter(host) {

    val TAG = "GoToCameraPresenter"

    private val viewModel: BaseSolutionVM by lazy(LazyThreadSafetyMode.NONE) {
        // The host's lifecycle owner must also be a ViewModelStoreOwner, or this cast throws. The
        // view model is taken from that owner's store.
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }
    fun getSolutionVM(): BaseSolutionVM = viewModel

    override fun onDestroy() {
    }

    override fun onInit() {
        initObserver()
    }

    private fun initObserver() {
        // Collection runs on the main dispatcher in the owner's lifecycle scope, so it stops when
        // that lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.safeLaunch(Dispatchers.Main) {
            viewModel.jumpCameraFlow.collect(JumpCameraCollector(this@GoToCameraPresenter))

        }

    }
    fun saveTabByDetectionType(){
        when(getSolutionVM().detectionType){
            DetectionType.MultiQuestion -> SearchModeSettings.saveTabType(SearchMode.PAGE_SEARCH.tabType)
            DetectionType.SingleQuestion -> SearchModeSettings.saveTabType(SearchMode.SINGLE_SEARCH.tabType)
            else ->{}
        }
    }
}
