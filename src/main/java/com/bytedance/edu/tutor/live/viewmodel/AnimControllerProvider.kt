/*
 * Returns the LiveTutorAnimController stored in ControllerRegistry under its class, creating it
 * through ControllerCreator only when that key has no entry yet.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.controller.ControllerCreator
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorAnimController

object AnimControllerProvider {

    fun get(): LiveTutorAnimController {
        val controller = ControllerCreator(LiveTutorAnimController::class.java)
        // Later calls get back the stored instance, so the creator runs only once per key.
        return ControllerRegistry.controllers.computeIfAbsent(LiveTutorAnimController::class.java) {
            controller(it)
        } as LiveTutorAnimController
    }
}
