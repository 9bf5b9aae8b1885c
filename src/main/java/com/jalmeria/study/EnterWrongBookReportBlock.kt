/*
 * Reports that the user entered the wrong-book report: the block sends an empty
 * EnterWrongBookReportRequest inside the scope's request and changes no state. It only logs under
 * STUDY_TAB, either when the response status is not successful or when the scope's onError
 * receives a throwable.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.EnterWrongBookReportRequest
import com.bytedance.edu.tutor.utils.isSuccess

internal val EnterWrongBookReportBlock: (ViewModelApiScope) -> Unit = {
    it.request {
        val enterWrongBookReportRequest = EnterWrongBookReportRequest()
        val enterWrongBookReportResponse =
            BrisaBexApiService.enterWrongBookReportSync(enterWrongBookReportRequest)
        // Only statusInfo is read from the response, so a failed status ends in a log line and
        // nothing else.
        if (!enterWrongBookReportResponse.statusInfo.isSuccess()) {
            ALog.e("STUDY_TAB", "enterWrongBookReport error " + enterWrongBookReportResponse.statusInfo.statusMsg)
        }


    }
    it.onError { e ->
        ALog.e("STUDY_TAB", "getWrongBookQuestionsRedPop ${e.message}")
    }
}
