/*
 * Fetches the user's registration time and turns ads on only when the user registered at or after
 * the start of today.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetUserInfoRequest
import java.util.Calendar

class UserRegisterTimeRequest(private val userId: Long?, private val viewModel: StudyTabViewModel) : (ViewModelApiScope) -> Unit {
    override fun invoke(apiCallScope: ViewModelApiScope) {
        apiCallScope.apiCall {

            val registerResponse = UserApiService.getUserInfoSync(GetUserInfoRequest(targetUserId = userId))
            // A missing time becomes 0, which is earlier than any midnight, so ads stay off.
            val userRegisterTime = registerResponse.userInfo?.userRegisterTime ?: 0L
            // start of today, in seconds
            val currentTime = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis / 1000
            // Example: a registration at 10:00 today is above today's midnight in seconds, so this
            // is true; one from yesterday gives false.
            viewModel.isAdEnabled = userRegisterTime >= currentTime
        }
    }
}
