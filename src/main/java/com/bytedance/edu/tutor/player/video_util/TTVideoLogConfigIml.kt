/*
 * Turns on the video engine's logging, passing 1 as the second flag only when a VideoPlayerControl
 * component is found and reports logging enabled, and 0 otherwise.
 */
package com.bytedance.edu.tutor.player.video_util

import com.bytedance.edu.tutor.component.ComponentLookup
import com.ss.ttvideoengine.utils.TTVideoEngineLog

class TTVideoLogConfigIml : ITTVideoLogConfig {
    override fun initTTVideoEngineLog() {
        TTVideoEngineLog.turnOn(
            1,
            if(ComponentLookup.findComponent(VideoPlayerControl::class.java)?.isLogEnabled() == true) 1 else 0
        )
    }
}
