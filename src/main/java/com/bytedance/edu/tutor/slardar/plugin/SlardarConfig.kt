/*
 * Builds the APM configuration with a callback that, for each non-null Activity it receives, sends
 * an "activity_leak" event naming that activity. It also registers MemoryLogger, which formats
 * messages with String.format and writes them to ALog under the MemoryLog tag.
 */
package com.bytedance.edu.tutor.slardar.plugin

import android.app.Activity
import android.util.Log
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

object SlardarConfig {
    fun buildApmConfig(): com.bytedance.apm.config.a_2 {
        return com.bytedance.apm.config.a_2.a().a(false).b(true).a(60000L)
            .c(true)
            .a {
                reportActivityLeak(it)
            }.a()
    }

    private fun reportActivityLeak(activity: Activity?) {
        // A null activity sends nothing.
        activity ?: return

        // Yields JSON such as {"activity":"ui.MainActivity"}, because localClassName is the class
        // name relative to the app package.
        com.bytedance.apm.b_2.a("activity_leak", JSONObject(
            hashMapOf(
                "activity" to activity.localClassName
            ) as Map<*, *>
        ), null, null)
    }

    fun registerMemoryLogger() {
        com.bytedance.memory.b.c_2.a(MemoryLogger())
    }

    class MemoryLogger : com.bytedance.memory.b.c_2.b_2 {
        override fun a(message: String, vararg args: Any?) {
            try {
                // A mismatched specifier throws, for example "%d" given a String. The catch then
                // logs the exception instead of the message, so a bad format is reported rather
                // than rethrown.
                val str: String = String.format(message, *args)
                ALog.i("MemoryLog", str)
            } catch (e: Exception) {
                ALog.e("MemoryLog", e)
            }
        }

        override fun a(e: Throwable?, message: String, vararg args: Any?) {
            try {
                val str: String = String.format(message, *args)
                // Log.getStackTraceString returns an empty string for a null throwable, so a null
                // e still logs the formatted message.
                ALog.e("MemoryLog", "$str, throwable: ${Log.getStackTraceString(e)}")
            } catch (e2: Exception) {
                ALog.e("MemoryLog", e2)
            }
        }
    }
}
