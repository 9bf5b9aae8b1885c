/*
 * Forwards a parent-approval time to ParentApproveStore after integer division by 1000.
 */
package com.bytedance.edu.tutor.login2

import com.bytedance.edu.tutor.account.login.LoginService
import com.bytedance.edu.tutor.login.util.ParentApproveStore

class LoginServiceImpl : LoginService {
    override fun syncParentApproveTime(time: Long) {
        // The division truncates, so for example 1999 is stored as 1.
        ParentApproveStore.setParentApproveTime(time / 1000)
    }
}
