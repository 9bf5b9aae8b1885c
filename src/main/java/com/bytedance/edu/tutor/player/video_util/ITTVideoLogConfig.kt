/*
 * Service interface with a single call that sets up the video engine's logging.
 */
package com.bytedance.edu.tutor.player.video_util

import com.bytedance.news.common.service.manager.IService

interface ITTVideoLogConfig : IService {
    fun initTTVideoEngineLog()
}
