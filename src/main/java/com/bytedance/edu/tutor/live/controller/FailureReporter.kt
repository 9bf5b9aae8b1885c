/*
 * Contract for supplying command report parameters and for reporting a BaseError with its source
 * and an optional command status.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.framework.base.error.BaseError

interface FailureReporter {
    /**
     * 获取命令上报参数
     */
    fun getReportData(): Map<String, Any?>

    /**
     * 上报错误码
     */
    fun reportFailOccur(baseError: BaseError, from: String, cmdStatus: Long? = null)
}
