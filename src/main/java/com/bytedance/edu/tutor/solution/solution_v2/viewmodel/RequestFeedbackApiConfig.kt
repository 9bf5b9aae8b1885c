/*
 * Sets up a view-model API call that fetches the feedback config and logs both the request and any
 * failure. As a Function1 over ViewModelApiScope, the object itself can be passed as the scope's
 * setup block.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.ss.android.agilelogger.ALog

internal object RequestFeedbackApiConfig : Function1<ViewModelApiScope, Unit> {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.apiCall {
            ALog.i("BaseSolutionVM", "request feedback config.")
            FeedbackReq.getFeedConfig()
        }
        viewModelApiCall.onError {
            ALog.e("BaseSolutionVM", "request feedback config failed.", it)
        }
    }
}
