/*
 * Passes each updated vid to AppLog through the settings library's VidUpdateListener callback.
 */
package com.bytedance.edu.tutor.settings

import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.bytedance.news.common.settings.api.VidUpdateListener

class AppLogVidReporter : VidUpdateListener {
  override fun onVidUpdate(vid: String) {
    // Null or empty values are dropped, so AppLog keeps its last vid.
    if (TextUtils.isEmpty(vid)) {
      return
    }
    AppLog.updateVid(vid)
  }
}
