package com.bytedance.edu.tutor.player.playback.factory

import com.bytedance.edu.tutor.player.playback.VideoPlayer

// 播放器工厂接口
interface PlayerFactory<M : VideoPlayer> {
    // 创建播放器实例
    fun create(): M
}
