/*
 * Reads the call remind time from the CallConfigSettings data held by SettingsManager, falling
 * back to a fixed value, and logs the result.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.frameworks.apm.trace.MethodCollector

object CallConfigUtils {
  @JvmStatic
  fun getCallRemindTime(): Float {
    // The i and o calls take the same argument and must stay paired around the body.
    MethodCollector.i(2786)
    val settingsData = com.bytedance.news.common.settings.SettingsManager.obtain(
        CallConfigSettings::class.java,
    ).getSettingsData()
    // When there is no settings data, or it has no callRemindTime, 30.0F is used.
    val remindTime = settingsData?.callRemindTime ?: 30.0F
    Logger2.debug("CallConfigSettings", "[getCallRemindTime] remindTime=" + remindTime)
    MethodCollector.o(2786)
    return remindTime
  }
}
