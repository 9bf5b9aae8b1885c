/*
 * Factory that builds a new VideoEngineImpl on every create call and returns it as a VideoPlayer.
 */
package com.bytedance.edu.tutor.player.playback.factory

import com.bytedance.edu.tutor.player.playback.VideoPlayer
import com.bytedance.edu.tutor.player.engine.VideoEngineImpl

// 默认的播放器工厂实现类
class DefaultPlayerFactory : PlayerFactory<VideoPlayer> {
    
    override fun create(): VideoPlayer {
        return VideoEngineImpl()
    }

}
