/*
 * On an uncaught exception, this builds a text report and logs it as an error. The report holds
 * the throwable's message, class and stack, plus the thread, the process and the top activity. A
 * smaller JSON event goes to ApmTracker, and the throwable itself goes to ApmReporter. The hook
 * always returns false, so the exception is never marked as consumed.
 */
package com.bytedance.edu.tutor.crash

import android.content.Context
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.getActivityClassName
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.platform.godzilla.plugin.Plugin
import com.bytedance.services.apm.api.ApmReporter
import org.json.JSONObject

class CrashCollectPlugin(
        private val context: Context? = null
) : Plugin() {

    override fun getPluginName(): String {
        return "HippoCrashCollectPlugin"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun consumeUncaughtException(thread: Thread?, throwable: Throwable?): Boolean {
        reportCrash(thread, throwable)
        return false
    }

    private fun reportCrash(thread: Thread?, throwable: Throwable?) {

        // Nothing is logged or sent when the plugin was built with the default null context.
        if (context == null) return

        val crashReporter = StringBuilder("\n=============================\n")
        // Each frame is put on its own line here, so the whole stack can be appended once as
        // crash_stack after the per-frame class and method lines.
        val stackBuilder = StringBuilder("")
        crashReporter.append("crash_message:${throwable?.localizedMessage}\n")
        crashReporter.append("top_activity_name:${AppContextHolder.activityListenerRegistry.topActivity()?.getActivityClassName()}\n")
        val processName = AppContext.getProcessName(context)
        crashReporter.append("process_name:$processName\n")
        crashReporter.append("crash_thread:${thread?.name}\n")
        crashReporter.append("detail_message:${throwable?.message}\n")
        crashReporter.append("class_name:${throwable?.javaClass?.name}\n")
        // A three-frame stack adds six class/method lines and three stackBuilder lines, and a null
        // throwable adds none.
        throwable?.stackTrace?.forEach {
            crashReporter.append("stackTrace class_name:${it.className}\n")
            crashReporter.append("stackTrace method_name:${it.methodName}\n")
            stackBuilder.append("\n$it")
        }
        crashReporter.append("crash_stack:$stackBuilder")
        crashReporter.append("\n=============================\n")
        Logger2.error("------------crash info begin collect---------------", "")
        Logger2.error("hippo_crash_message:", crashReporter.toString())
        Logger2.error("------------crash info end collect---------------", "")
        val jsonParam = JSONObject().apply {
            put("process_name", processName)
            put("thread_name", thread?.name)
            // The key keeps its trailing colon as written. A missing top activity is sent as an
            // empty string, not null.
            put("top_activity_name:", AppContextHolder.activityListenerRegistry.topActivity()?.getActivityClassName() ?: "")
            put("clazz_name", throwable?.javaClass?.name)
            put("detail_message", throwable?.message)
        }
        ApmTracker.track("crash_collect", jsonParam, null, null)
        ApmReporter.reportException(throwable, "HippoCrashCollectPlugin")
    }
}
