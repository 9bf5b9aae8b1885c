/*
 * Runs callbacks against the ReportContextInfo reporters registered in an IPageStatistic
 * activity's page info. Both helpers return quietly when no such activity can be resolved from the
 * context.
 */
package com.bytedance.edu.tutor.report

import android.content.Context
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.tools.findActivity

/**
 * 寻找到首个符合条件的上报回调，并执行对应的方法
 */
fun Context.invokeFirstMatch(
    type: ReportType, block: (ReportContextInfo) -> Unit
) {
    val activity = findActivity() ?: return
    if (activity !is IPageStatistic) return

    // Only the earliest matching reporter in list order receives the block; without a match the
    // block is never called.
    val first = activity.getPageInfo().reporters.firstOrNull {
        it is ReportContextInfo && it.getReportType() == type
    } as? ReportContextInfo
    first?.run { block.invoke(this) }
}

/**
 * 找到所有符合条件的上报回调，并执行对应的方法
 */
fun Context.invokeAllMatching(
    types: Array<ReportType>, block: (ReportContextInfo) -> Unit
) {
    val activity = findActivity() ?: return
    if (activity !is IPageStatistic) return
    // An empty types array matches every ReportContextInfo. The block runs once per match, in
    // reporter order.
    activity.getPageInfo().reporters
        .filterIsInstance<ReportContextInfo>()
        .filter { types.isEmpty() || it.getReportType() in types }.forEach(block)
}
