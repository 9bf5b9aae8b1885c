/*
 * Supplies a call's session id, environment name, debug flag, recording-permission state and an
 * Android context that may be null.
 */
package com.valreria.audio.call

import android.content.Context

interface AudioCallEnvironment {
    /**
     * 会话id
     */
    fun getSessionId(): String

    /**
     * 会话环境名
     */
    fun getEnvironmentName(): String

    /**
     * 是否开启了debug模式
     */
    fun isDebugModel(): Boolean

    /**
     * 是否有录音权限
     */
    fun isUserAuth(): Boolean

    fun getContext(): Context?
}
