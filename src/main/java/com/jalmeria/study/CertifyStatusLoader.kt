/*
 * Keeps the account's student or parent state in line with the server's certify status. It fetches
 * that status inside the given ViewModelApiScope. A value of 1 or 2 sets the local state to match.
 * Any other value makes it push the local state to the server instead.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetCertifyInfoRequest
import hippo.api.turing.user_register.kotlin.SetCertifyInfoRequest

class CertifyStatusLoader(private val viewModel: StudyTabViewModel, private val userId: Long?) : (ViewModelApiScope) -> Unit {
    override fun invoke(apiCallScope: ViewModelApiScope) {
        apiCallScope.apiCall {
            val response = UserApiService.getCertifyInfoSync(GetCertifyInfoRequest())
            TutorLogger.instance.info("家长模式数据 = $response")
            // Only status code 0 is acted on; any other code leaves both the local state and the
            // server unchanged.
            when (response.statusInfo.statusCode) {
                0 -> {
                    when (response.certifyStatus) {
                        1 -> {
                            //学生
                            getService(AccountService::class)?.setUserStatus(UserState.STUDENT)
                        }
                        2 -> {
                            //家长
                            getService(AccountService::class)?.setUserStatus(UserState.PARENT)
                        }
                        else -> {
                            //上传家长模式
                            viewModel.viewModelApiCall {
                                apiCall {
                                    // A local PARENT state uploads as 2; any other state, or a
                                    // missing AccountService, uploads as 1.
                                    val certifyStatus = if (getService(AccountService::class)?.getUserStatus() == UserState.PARENT) {
                                        2
                                    } else {
                                        1
                                    }
                                    val response = UserApiService.setCertifyInfoSync(SetCertifyInfoRequest(certifyStatus = certifyStatus))
                                    // userId is only logged here; the request itself carries just
                                    // the status.
                                    TutorLogger.instance.info("上传家长模式值给uid=${userId}，值为 = $response")
                                }
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }
    }
}
