/*
 * Fetches the learn tab for StudyTabViewModel. invoke builds the request from the view model's
 * repository and records the layout flag. It then either handles an empty card list, or hands the
 * response on, caches it and requests the operation banner.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.account.UserPersistentData
import com.bytedance.edu.tutor.utils.TutorLogger
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Request

internal class LearnTabRequestCall(
    private val viewModel: StudyTabViewModel,
    private val refreshBanner: Boolean,
    private val forceRequest: Boolean
) : suspend () -> Unit {

    override suspend fun invoke() {
        TutorLogger.info("STUDY_TAB", "开始请求网络数据")
        val req = viewModel.repository.buildLearnTabRequest()
        val response = UserApiService.getLearnTabV2Sync(
            GetLearnTabV2Request(
                guideCnt = req.guideCnt,
                grade = req.grade,
            )
        )

        // This is set before the empty check, so it updates even when no cards come back;
        // abtestGroup 1 gives true, and 0 or 2 give false.
        viewModel.useNewLayout = response.abtestGroup == 1
        TutorLogger.info("STUDY_TAB", "网络请求返回成功, resp=\n$response\nreq=\n$req")
        if (response.functionCards.isNullOrEmpty()) {
            TutorLogger.warn("STUDY_TAB", "网络数据为空")
            // Cards already on screen are kept and no status is posted; FAILURE is posted only
            // when there is nothing to show.
            if (viewModel.hasCards()) return
            viewModel.loadingStatusLiveData.postValue(StudyTabViewModel.LoadingStatus.FAILURE)
            return
        }


        viewModel.requestTabDataSuccess(response)

        // Only responses with at least one function card reach the cache, stored under the view
        // model's own key.
        UserPersistentData.setData(viewModel.getCacheKey(), response)
        TutorLogger.info("STUDY_TAB", "[requestLearnTab] requestOperationBanner")
        // refreshBanner maps to isForce and forceRequest to needCheckGuidance; neither flag is
        // used anywhere else in this call.
        viewModel.requestOperationBanner(isForce = refreshBanner, needCheckGuidance = forceRequest)
    }
}
