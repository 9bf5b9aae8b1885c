/*
 * Gives back the LiveTutorFeedbackController held in ControllerRegistry, creating it with
 * ControllerCreator the first time its class key is missing.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.controller.ControllerCreator
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorFeedbackController

object FeedbackControllerProvider {

    fun get(): LiveTutorFeedbackController {
        val controller = ControllerCreator(LiveTutorFeedbackController::class.java)
        // An existing entry is returned without invoking the creator.
        return ControllerRegistry.controllers.computeIfAbsent(LiveTutorFeedbackController::class.java) {
            controller(it)
        } as LiveTutorFeedbackController
    }
}
