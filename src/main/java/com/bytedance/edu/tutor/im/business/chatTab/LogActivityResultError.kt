/*
 * Error callback that logs the throwable's message under the ChatCoreFragment tag, which may be
 * null.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.ss.android.agilelogger.ALog

internal object LogActivityResultError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        ALog.e("ChatCoreFragment", "activityResultForCall error=${it.message}")
    }
}
