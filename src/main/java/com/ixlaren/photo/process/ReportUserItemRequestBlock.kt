package com.ixlaren.photo.process

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.utils.isSuccess
import com.ss.android.agilelogger.ALog
import hippo.api.turing.report.kotlin.ReportUserItemRequest
import hippo.api.turing.report.kotlin.SourceType
import hippo.api.turing.report.kotlin.UserItem
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

/**
 * Asks the server, without reporting anything, whether the question's source carries a copyright
 * item (only_check_cip); [onEnd] gets Success, No_Cip when the server refuses, or Failed on error.
 */
class ReportUserItemRequestBlock(
    private val onEnd: (CipResult) -> Unit,
    private val questionId: String,
    private val sourceType: SourceType?
) : (ViewModelApiScope) -> Unit {
    override fun invoke(scope: ViewModelApiScope) {
        scope.apiCall {
            ALog.d("SearchPayload", "cip check for question $questionId")
            val response = UserApiService.reportUserItemSync(
                ReportUserItemRequest(UserItem(sourceType = sourceType), onlyCheckCip = true)
            )
            onEnd(if (response.statusInfo.isSuccess()) CipResult.Success else CipResult.No_Cip)
        }
        scope.failureCallback { onEnd(CipResult.Failed) }
    }
}
