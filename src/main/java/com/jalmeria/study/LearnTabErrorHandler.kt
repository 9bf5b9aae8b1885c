/*
 * Handles a failed learn-tab request. If the view model already has cards, it posts SUCCESS so
 * they stay shown. Otherwise it reads the cached GetLearnTabV2Response under the view model's
 * cache key in a coroutine. It renders that cached copy, or posts FAILURE when nothing is cached.
 */
package com.jalmeria.study

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.UserPersistentData
import com.bytedance.edu.tutor.log.Logger2
import com.jalmeria.study.StudyTabViewModel.LoadingStatus
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Response
import kotlinx.coroutines.launch

class LearnTabErrorHandler(private val viewModel: StudyTabViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if ("STUDY_TAB".isNotEmpty()) {
            Logger2.error("STUDY_TAB", "Request data failed, post state LoadingStatus.FAILURE", it)
        }
        if (!viewModel.hasCards()) {
            // Nothing shown yet: fall back to the locally stored response
            viewModel.viewModelScope.launch {
                val cacheData = UserPersistentData.getData(viewModel.getCacheKey(), GetLearnTabV2Response::class.java)

                if (cacheData != null) {
                    // abtestGroup 1 selects the new layout; any other value selects the old one.
                    viewModel.useNewLayout = cacheData.abtestGroup == 1
                    viewModel.requestTabDataSuccess(cacheData, isUpdate = false)
                } else {
                    viewModel.loadingStatusLiveData.postValue(LoadingStatus.FAILURE)
                }
            }
        } else {
            viewModel.loadingStatusLiveData.postValue(LoadingStatus.SUCCESS)
        }
    }
}
