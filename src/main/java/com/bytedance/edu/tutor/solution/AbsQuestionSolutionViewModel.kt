/*
 * A base view model for solution screens that, when cleared, unregisters any stored login-state
 * callback from the account service obtained through the service locator.
 */
package com.bytedance.edu.tutor.solution

import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.LoginStateCallback
import com.bytedance.news.common.service.manager.lookup.ServiceLocator

abstract class AbsQuestionSolutionViewModel : ViewModel() {

    var loginStateCallback: LoginStateCallback? = null

    override fun onCleared() {
        super.onCleared()
        loginStateCallback?.run {
            ServiceLocator.get(AccountService::class)?.unRegisterLoginStateCallback(this)
        }
    }
}
