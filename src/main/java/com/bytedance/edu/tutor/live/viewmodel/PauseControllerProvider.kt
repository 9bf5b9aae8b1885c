/*
 * Supplies the LiveTutorPauseController registered in ControllerRegistry under its class, creating
 * and registering it through ControllerCreator when no entry exists.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.controller.ControllerCreator
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorPauseController

object PauseControllerProvider {

    fun get(): LiveTutorPauseController {
        val controller = ControllerCreator(LiveTutorPauseController::class.java)
        return ControllerRegistry.controllers.computeIfAbsent(LiveTutorPauseController::class.java) {
            // Invoked with the class key only when the registry has no entry for it.
            controller(it)
        } as LiveTutorPauseController
    }
}
