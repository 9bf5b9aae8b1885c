/*
 * Contract an embedding app implements to supply an Android context, event reporting, logging and
 * a debug flag. SettingHostProxy forwards its calls to it.
 */
package com.bytedance.android.live.setting

import android.content.Context
import org.json.JSONObject

interface SettingHost {
    fun getContext(): Context

    fun reportEvent(
        eventName: String,
        filterJson: JSONObject?,
        reportJson: JSONObject?,
        extraJson: JSONObject?
    )

    fun logDebug(tag: String, msg: String?)

    fun logInfo(tag: String, msg: String?)

    fun logError(tag: String, throwable: Throwable)

    fun isDebuggable(): Boolean
}
