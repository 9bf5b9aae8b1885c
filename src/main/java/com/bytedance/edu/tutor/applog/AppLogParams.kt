package com.bytedance.edu.tutor.applog

import android.content.Context
import com.bytedance.edu.tutor.component.Component
import org.json.JSONObject

/**
 * Contract through which an analytics host reads app id, channel, build hash, update version code
 * and debug or local flags, and routes each event with its common parameters and optional context.
 */
interface AppLogParams : Component {
    fun getAppId(): String
    fun getChannel(): String
    fun getBuildHash(): String
    fun getUpdateVersionCode(): Int
    fun isDebuggable(): Boolean
    fun isLocal(): Boolean
    fun reportEvent(
        eventName: String,
        eventParam: JSONObject,
        commonParam: JSONObject,
        context: Context?
    )
}
