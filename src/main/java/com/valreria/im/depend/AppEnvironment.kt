/*
 * Describes what the host app supplies: device and app identity, start time, the Application,
 * environment flags, Gson setup and string sanitizing.
 */
package com.valreria.im.depend

import android.app.Application
import com.google.gson.Gson

interface AppEnvironment {
    val deviceId: String

    val startTime: Long

    val application: Application

    val appId: Int

    val isTestEnv: Boolean

    val isDebuggable: Boolean

    fun configureGson(provider: Gson) : Gson

    fun sanitize(str: CharSequence, overwriteNullStringToNull: Boolean, trim: Boolean) : String
}
