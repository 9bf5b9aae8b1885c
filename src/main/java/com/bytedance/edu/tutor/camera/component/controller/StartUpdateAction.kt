/*
 * Asks the update service to check for updates, passing false; a null service does nothing.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService

internal class StartUpdateAction(private val service: UpdateService?) {
    fun startUpdate() {
        service?.checkUpdate(false)
    }
}
