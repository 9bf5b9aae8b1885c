/*
 * Extension helpers that read page metadata from IPageStatistic activities and pass manual
 * reporting calls to the IReportService controller. Each helper first resolves an Activity, either
 * directly or through findActivity on a Context. If that fails, the helper returns null or false,
 * or does nothing.
 */
package com.bytedance.edu.tutor.report

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContext
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.IReportService
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.news.common.service.manager.ServiceManager

fun findTrackable(activity: Activity?): IPageStatistic? {
    return if (activity is IPageStatistic) {
        // A non-null report delegate takes precedence over the activity, so getTrackName,
        // getPageType and getPageTitle read from the delegate when one exists.
        activity.getReportDelegate() ?: activity
    } else {
        null
    }
}

fun getTrackName(activity: Activity?): String? {
    return findTrackable(activity)?.getTrackName()
}

/**
 * 用某种手段获取 Activity 的 page_name 属性：
 * 1. 若归属于 IPageStatistic，直接取 getPageName()
 *
 * 注意页面没有设置 page_name，就取类的路径
 */
fun Activity.getActivityPageName(): String {
    // Fallback order: the delegate's page name if not blank, then the activity's own page name if
    // not blank, then the canonical class name, then the binary class name.
    return if (this is IPageStatistic) {
        (getReportDelegate()?.getPageName()?.takeIf { it.isNotBlank() }
            ?: this.getPageName()?.takeIf { it.isNotBlank() } ?: (javaClass.canonicalName ?: javaClass.name))
    } else {
        javaClass.canonicalName ?: javaClass.name
    }
}

fun Activity?.hasCustomPageName(): Boolean {
    if (this == null) return false
    val pageName = getActivityPageName()
    if (pageName.isEmpty()) {
        return false
    }
    // A name counts as custom only if it differs from both class-name fallbacks. For example,
    // "home" gives true, but a page with no names set gives false.
    return !TextUtils.equals(pageName, javaClass.canonicalName) && !TextUtils.equals(pageName, javaClass.name)
}

fun Activity.getPageType(): String? {
    return findTrackable(this)?.getPageType()
}

fun Activity.getPageTitle(): String? {
    return findTrackable(this)?.getPageTitle()
}

/**
 * Does nothing if the context is not inside an activity.
 */
fun Context.reportPageLeave() {
    findActivity()?.let {
        ServiceManager.getService(IReportService::class.java).getReportController().reportPageLeave(it)
    }
}

/**
 * 手动上报某个 Activity 的某些上报口
 */
fun Context.reportWithTypes(vararg types: ReportType) {
    findActivity()?.let { activity ->
        ServiceManager.getService(IReportService::class.java).getReportController().reportTypes(activity, *types)
    }
}

/**
 * 找到首个符合条件的上报回调，并把里面的 ReportContext 的返回出来
 */
fun Context.findReportContext(type: ReportType): ReportContext? {
    val activity = findActivity() ?: return null
    if (activity !is IPageStatistic) return null
    // Returns the first reporter that is a ReportContextInfo of the requested type, or null if
    // there is none.
    return activity.getPageInfo().reporters.find {
        it is ReportContextInfo && it.getReportType() == type
    }
}
