/*
 * Loads the wrong-book red-dot state into StudyTabViewModel. On a successful status, the
 * response's showRedPot goes into isCollapsed and recommendNums into lastCollapseTime, and both
 * values are logged. Otherwise only the status message is logged and the view model keeps its
 * previous values.
 */
package com.jalmeria.study

import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.GetWrongBookQuestionsRedPotRequest
import com.bytedance.edu.tutor.utils.isSuccess

internal class WrongBookRedPotCall(
    private val viewModel: StudyTabViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val wrongRequest = GetWrongBookQuestionsRedPotRequest()
        // Nothing here catches an exception from this call, so it propagates out of invoke with
        // the view model fields untouched.
        val getWrongBookQuestionsRedPop = BrisaBexApiService.getWrongBookQuestionsRedPotSync(wrongRequest)
        if (getWrongBookQuestionsRedPop.statusInfo.isSuccess()) {
            viewModel.isCollapsed = getWrongBookQuestionsRedPop.showRedPot
            viewModel.lastCollapseTime = getWrongBookQuestionsRedPop.recommendNums
            ALog.i("STUDY_TAB", "getWrongBookQuestionsRedPop isShowWrongBook:${viewModel.isCollapsed} recommendNums:${viewModel.lastCollapseTime}")
        } else {
            ALog.e("STUDY_TAB", "getWrongBookQuestionsRedPop error " + getWrongBookQuestionsRedPop.statusInfo.statusMsg)

        }
    }
}
