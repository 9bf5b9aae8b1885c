/*
 * Keeps one shared launchTraced flag, so only the first call to either start method forwards its
 * activity name, with 1 for a start and 2 for a restart. Module begin and end calls pair up by
 * module name under the fixed "launch" tag.
 */
package com.bytedance.edu.tutor.slardar.plugin

object LaunchTracer {

    private var launchTraced: Boolean = false
    fun buildLaunchConfig(): com.bytedance.apm.launch.c_2 {
        return com.bytedance.apm.launch.c_2.a_2()
            .a().b()
            // collection duration
            .a(100000L)
            .c()
    }

    fun stopTrace() {
        com.bytedance.apm.trace.b_2.a()
    }

    fun startActivityTrace(activityName: String) {
        if (launchTraced) {
            return
        }
        launchTraced = true
        com.bytedance.apm.trace.b_2.a(1, activityName, 20000L)
    }

    fun startActivityRestartTrace(activityName: String) {
        if (launchTraced) {
            return
        }
        launchTraced = true
        com.bytedance.apm.trace.b_2.a(2, activityName, 20000L)
    }

    fun beginModuleTrace(moduleName: String) {
        com.bytedance.apm.trace.b_2.a(moduleName, "launch")
    }

    fun endModuleTrace(moduleName: String) {
        com.bytedance.apm.trace.b_2.b(moduleName, "launch")
    }

    fun finishLaunchTrace() {
        // The flag is set here too, so any start call made after finishing returns early.
        launchTraced = true
        com.bytedance.apm.trace.b_2.b()
    }
}
