/*
 * Returns the LiveTutorSubtitleControllerV2 from ControllerRegistry, keyed by its class, and
 * creates it with ControllerCreator if the registry has none yet.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.controller.ControllerCreator
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorSubtitleControllerV2

object SubtitleControllerProvider {

    fun get(): LiveTutorSubtitleControllerV2 {
        val controller = ControllerCreator(LiveTutorSubtitleControllerV2::class.java)
        // Later calls reuse the stored instance.
        return ControllerRegistry.controllers.computeIfAbsent(LiveTutorSubtitleControllerV2::class.java){
            controller(it)
        } as LiveTutorSubtitleControllerV2
    }
}
