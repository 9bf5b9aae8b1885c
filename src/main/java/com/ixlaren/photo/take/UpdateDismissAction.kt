/*
 * Callback that asks the update service to check for updates, passing false. A null service makes
 * it do nothing.
 */
package com.ixlaren.photo.take

import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService

/**
 * 触发更新检查
 */
internal class UpdateDismissAction(private val service: UpdateService?) : () -> Unit {

    override fun invoke() {
        service?.checkUpdate(false)
    }
}
