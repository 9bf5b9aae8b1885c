/*
 * Exposes getPlayer and getRawEngine as properties; each read calls the getter again.
 */
package com.bytedance.edu.tutor.player.debug

import com.bytedance.edu.tutor.player.engine.VideoEngineImpl
import com.bytedance.edu.tutor.player.videoplayer.VideoPlayerImpl

val VideoPlayerImpl.player get() = getPlayer()

val VideoEngineImpl.rawEngine get() = getRawEngine()
