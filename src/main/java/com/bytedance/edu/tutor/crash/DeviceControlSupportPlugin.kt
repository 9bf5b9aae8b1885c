/*
 * Claims an uncaught exception only when two things hold. Its message must contain one of two
 * activity-start failure phrases, and its stack must include
 * Instrumentation.checkStartActivityResult or ActivityThread.performLaunchActivity. Every other
 * exception returns false.
 */
package com.bytedance.edu.tutor.crash

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.platform.godzilla.plugin.Plugin

class DeviceControlSupportPlugin : Plugin() {

    override fun getPluginName(): String {
        return "DeviceControlSupportPlugin"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun consumeUncaughtException(thread: Thread?, throwable: Throwable?): Boolean {
        // A throwable with no frames can never pass the frame check below, so it is rejected
        // early.
        if (throwable == null || throwable.stackTrace.isNullOrEmpty()) {
            return false
        }
        val exceptionWords = listOf<String>(
            "Activity could not be started for Intent",
            "Unable to start activity ComponentInfo"
        )
        // The phrase match is case-sensitive. For example, "Unable to start activity
        // ComponentInfo{...}" passes.
        if (exceptionWords.filter {
                throwable.message?.contains(it) == true
            }.isEmpty()) {
            return false
        }
        // Only handled when the failure comes from the activity start / launch path
        val stackList = throwable.stackTrace?.toList()?.filter { ele ->
            (ele.className == "android.app.Instrumentation"
                    && ele.methodName == "checkStartActivityResult")
                    || (ele.className == "android.app.ActivityThread"
                    && ele.methodName == "performLaunchActivity")
        }
        Logger2.error("DeviceControlSupportPlugin", "hit DeviceControlSupportPlugin stackList:$stackList")
        // A hit is only logged and then reported as consumed by returning true.
        return stackList != null && stackList.isNotEmpty()
    }

}
