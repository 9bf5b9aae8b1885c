package com.bytedance.edu.tutor.utils

import com.edu.k12.hippo.model.kotlin.StatusInfo

/**
 * Hippo 接口返回是否成功, for callers that pass the status in.
 */
object ResponseUtils {
    @JvmStatic
    fun isSuccess(statusInfo: StatusInfo?): Boolean = statusInfo.isSuccess()
}
