package com.bytedance.edu.tutor.im.business.chatTab.guide

/**
 * 导学气泡接口
 */
interface ChatTabGuide {
    /**
     * 优先级
     */
    fun getPriority(): ChatTabGuidePriority

    /**
     * 判断前置条件。
     * 比如需要前台请求接口判断
     */
    suspend fun shouldShow(): Boolean

    /**
     * 是否允许展示。
     * 包含UI条件及是否从别的页面返回该页面等。
     */
    fun canShow(): Boolean

    /**
     * dismiss的时候会回调这里
     */
    fun dismiss() {

    }
}
