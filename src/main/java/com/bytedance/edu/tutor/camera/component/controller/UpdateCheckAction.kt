/*
 * No-argument callback that calls checkUpdate(false) on the given UpdateService, or does nothing
 * when the service is null.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService

class UpdateCheckAction(private val service: UpdateService?) : Function0<Unit> {

    fun checkForUpdate() {
        val updateService = this.service
        updateService?.checkUpdate(false)
    }

    override fun invoke() {
        this.checkForUpdate()
    }
}
