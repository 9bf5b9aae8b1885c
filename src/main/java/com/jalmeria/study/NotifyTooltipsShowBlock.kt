/*
 * Marks one tooltip as read on the server: invoke registers a request that sends
 * MarkTooltipReadRequest with the constructor's tooltipId, plus an error handler that logs the
 * throwable under STUDY_TAB.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.log.Logger2
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.MarkTooltipReadRequest

internal class NotifyTooltipsShowBlock(
    private val tooltipId: Long,
) : (ViewModelApiScope) -> Unit {
    override fun invoke(viewModelApiCall: ViewModelApiScope) {
        viewModelApiCall.request {
            Logger2.debug("STUDY_TAB", "[notifyUserTooltipsShow]")
            val req = MarkTooltipReadRequest(tooltipId)
            // The response is not inspected, so a failed status is indistinguishable from success
            // here.
            UserApiService.markTooltipReadSync(req)
        }
        viewModelApiCall.onError {
            Logger2.error("STUDY_TAB", "[notifyUserTooltipsShow] error=$it")
        }
    }
}
