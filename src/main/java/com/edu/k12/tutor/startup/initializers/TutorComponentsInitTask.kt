/*
 * Registers six components with the shared ComponentRegistry in a fixed order: event reporting,
 * player environment, two parameter providers, stay-time reporting and permissions. Each is built
 * here with no arguments. The registrations sit between TaskObserver begin and end markers that
 * both use the label HippoComponentsInitTask rather than the class name.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.applog.AppLogEventReporter
import com.bytedance.edu.tutor.component.ComponentRegistry
import com.bytedance.edu.tutor.mediaTool.AppParamsProvider
import com.bytedance.edu.tutor.mediaTool.CommonParamsProvider
import com.bytedance.edu.tutor.permission.PermissionComponent
import com.bytedance.edu.tutor.player.PlayerEnvironment
import com.bytedance.edu.tutor.report.StayTimeReportService
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class TutorComponentsInitTask : f() {

    public override fun run() {
        TaskObserver.instance.beginTask("HippoComponentsInitTask")
        ALog.i("IInitTask", "TutorComponentsInitTask")
        ComponentRegistry.instance.registerComponent(AppLogEventReporter())
        ComponentRegistry.instance.registerComponent(PlayerEnvironment())
        ComponentRegistry.instance.registerComponent(AppParamsProvider())
        ComponentRegistry.instance.registerComponent(CommonParamsProvider())
        ComponentRegistry.instance.registerComponent(StayTimeReportService())
        ComponentRegistry.instance.registerComponent(PermissionComponent())
        TaskObserver.instance.endTask("HippoComponentsInitTask")
    }
}
