/*
 * Exposes the SDK entry points: init passes the dependencies to AvSdk, isInitialized reads its
 * flag, and audio returns the AudioServiceImpl instance.
 */
package com.valreria.im

import com.valreria.im.depend.Dependencies
import com.valreria.im.internal.AvSdk
import com.valreria.im.internal.audio.AudioServiceImpl
import com.valreria.im.service.AudioSessionFactory

/**
 * SDK 入口门面：聚合对外暴露的模块接口。
 */
object FlowFacade {
    /** SDK 初始化 */
    fun init(dependencies: Dependencies) {
        AvSdk.init(dependencies)
    }

    fun isInitialized() = AvSdk.isInitialized

    /** 音频模块对外方法 */
    val audio: AudioSessionFactory
        get() = AudioServiceImpl.instance
}
