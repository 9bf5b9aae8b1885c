/*
 * Holds two legacy switches that both return false whatever the device or flags say. The private
 * field is set once, when the object is first initialized, from AppInfoService.isLocal, and is
 * false if the service is missing.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService

object LegacyRefreshFlags {
private var isLocalDevice: Boolean = getService(AppInfoService::class)?.isLocal() ?: false

fun isLegacyRefreshEnabled(): Boolean {
    return false
}

fun isLegacyTypingEnabled(): Boolean {
    return false
}
}
