/*
 * Defines the app-facing update operations, from checks with an optional retry flag and success
 * callback to dialog blocking and version queries. updatePraiseDialogState is the only member with
 * a body, and it forwards to setUpdateDialogShowBlocked with the default 120-second delay.
 */
package com.bytedance.edu.tutor.middleware.update.architecture

import androidx.appcompat.app.AppCompatActivity
import com.bytedance.news.common.service.manager.IService

interface UpdateService : IService {
    fun checkUpdate(retry: Boolean)

    fun checkUpdate(retry: Boolean, onSuccess: (() -> Unit)?)

    fun setUpdateDialogShowBlocked(blocked: Boolean, delaySeconds: Int = 120)

    fun checkPendingDialog()

    fun setHomeActivity(act: AppCompatActivity)

    fun getNewVersionInfo(): NewVersion?

    fun hasNewVersion(): Boolean

    fun gotoMarketForUpdate()

    /** While the praise dialog shows, the update dialog waits. */
    fun updatePraiseDialogState(showing: Boolean) = setUpdateDialogShowBlocked(showing)
}
