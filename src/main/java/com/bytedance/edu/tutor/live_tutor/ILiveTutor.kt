package com.bytedance.edu.tutor.live_tutor

import android.app.Activity
import android.content.Context
import com.bytedance.news.common.service.manager.IService
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

/**
 * Service interface looked up through the service manager; LiveTutorHandler forwards each call to
 * it.
 */
interface ILiveTutor : IService {

    /**
     * May return null, so callers must check before using it.
     */
    fun getLiveTutorActivity(): Activity?

    fun getLiveTutorTracker(): LiveTutorTracker?

    fun hitMemoryExp(): Boolean

    fun isSettingsGuideShown(): Boolean

    /**
     * 展示直播伴学设置面板
     * @param context 调起视图的 ui 环境
     * @param listener 调起视图事件监听器
     */
    fun showSettingsDialog(context: Context, listener: LiveTutorSettingsListener)

    /**
     * Live Tutor 界面是否位于页面栈顶
     */
    fun isLiveTutorTop(): Boolean

    /**
     * 更新交互模式状态
     * @param newMode 待同步的目标模式
     */
    fun updateInteractionMode(newMode: InteractionMode)

    /**
     * 更新记忆开关状态
     * @param enable 是否需要 Enable
     */
    fun updateMemorySwitch(enable: Boolean)

    /**
     * 更新字幕开关状态
     */
    fun updateSubtitleSwitch(enable: Boolean)
}
