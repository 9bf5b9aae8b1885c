/*
 * Asks SettingsManager to update settings, with false as its flag, each time any activity resumes.
 */
package com.bytedance.edu.tutor.settings

import android.app.Activity
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter

class ResumeRefreshCallbacks : ActivityLifecycleAdapter() {
  override fun onActivityResumed(activity: Activity) {
    // This runs on every resume, so it runs often.
    com.bytedance.news.common.settings.SettingsManager.updateSettings(false)
  }
}
