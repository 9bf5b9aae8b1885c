/*
 * After a one-second wait, shows the network-error placeholder over the hidden feed list and
 * background. It skips this if privacy consent is missing, the cached user's id is zero, or the
 * grade dialog is showing. Retrying triggers an active refresh.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.account.UserInfoCache
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.study.databinding.StudyFragmentBinding
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import kotlinx.coroutines.delay

internal suspend fun StudyFragment.showNetErrorFallback(viewBinding: StudyFragmentBinding) {
    delay( 1000 )
    TutorLogger.warn("尝试失败页面展示")
   if (!PrivacyPrefs.isPrivacyGranted()) return
   val user = UserInfoCache.getUserInfo()
    // A null cached user does not equal 0L, so it does not stop the placeholder.
    if (user?.userId == 0L || isShowingGradeDialog) return
    TutorLogger.warn("失败页面展示 完成")

    viewBinding.functionFeedLayout.functionCardRv.hide()
    binding?.backgroundImage?.hide()

    showLoadResult( viewBinding, LoadResult.NET_ERROR ) {
        viewModel.refresh(StudyTabViewModel.RefreshReason.ACTIVE)
    }
}
