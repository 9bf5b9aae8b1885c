/*
 * Fetches the audio controller kept in ControllerRegistry under LiveTutorAudioController's class,
 * building and storing one with ControllerCreator when absent, so later calls share it.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.controller.ControllerCreator
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorAudioController

object AudioControllerProvider {

    fun get(): LiveTutorAudioController {
        val controller = ControllerCreator(LiveTutorAudioController::class.java)
        return ControllerRegistry.controllers.computeIfAbsent(LiveTutorAudioController::class.java) {
            // Called with the class key, and its result becomes the stored entry.
            controller(it)
        } as LiveTutorAudioController
    }
}
