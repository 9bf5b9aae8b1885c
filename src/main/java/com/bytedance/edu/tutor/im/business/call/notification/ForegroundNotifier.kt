package com.bytedance.edu.tutor.im.business.call.notification

import android.content.Context

/**
 * 前台服务通知器接口
 * 用于在应用后台时显示通话状态
 */
interface ForegroundNotifier {

    /**
     * 通知数据类
     * 用于传递通知所需的信息
     * @param muted 是否静音
     * @param title 通知标题
     * @param useCurrentActivity 点击通知时是否打开当前Activity
     * @param context 可选的宿主Context
     */
    data class NotificationData(
        val muted: Boolean,
        val title: String = "豆包",
        val useCurrentActivity: Boolean = false,
        val context: Context? = null
    )
}
