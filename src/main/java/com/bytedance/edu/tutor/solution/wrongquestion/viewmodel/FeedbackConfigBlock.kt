/*
 * Configures a ViewModelApiScope. Its success block logs and fetches the feedback config through
 * FeedbackReq, and its error block logs the throwable.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.ss.android.agilelogger.ALog

/* compiled from: WrongQuestionVM.kt */
internal object FeedbackConfigBlock : (ViewModelApiScope) -> Unit {

    override fun invoke(scope: ViewModelApiScope) = configureApiCall(scope)

    fun configureApiCall(scope: ViewModelApiScope) {
        scope.onSuccess {
            ALog.i("BaseSolutionVM", "request feedback config.")
            FeedbackReq.getFeedConfig()
        }
        // Failures are only logged, with the throwable attached, under the same tag as the success
        // log.
        scope.onError { th ->
            ALog.e("BaseSolutionVM", "request feedback config failed.", th)
        }
    }
}
