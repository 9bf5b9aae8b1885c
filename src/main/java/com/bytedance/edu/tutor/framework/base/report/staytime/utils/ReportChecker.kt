/*
 * Validates a report's params against its key lists. Under CheckStrategy.DISCARD the result is
 * false if any ignored key is missing from params or any tracked key is present; with any other
 * strategy it is always true.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.utils

import com.bytedance.edu.tutor.framework.base.report.infra.CheckStrategy
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo

/**
 * 事件信息校验类
 *
 */
object ReportChecker {

    fun check(provider: ReportContextInfo): Boolean {
        val ignoredKeys = provider.getIgnoredKeys()
        val trackedKeys = provider.getTrackedKeys()
        val params = provider.getParams()
        val strategy = provider.getCheckStrategy()
        var isValid = true
        // Example: DISCARD with ignored [a], tracked [b] and params {a, b} gives false because b
        // is present.
        for (ignoredKey in ignoredKeys) {
            if (!params.containsKey(ignoredKey) && strategy == CheckStrategy.DISCARD) isValid = false
        }
        for (trackedKey in trackedKeys) {
            if (params.containsKey(trackedKey) && strategy == CheckStrategy.DISCARD) isValid = false
        }
        return isValid
    }
}
