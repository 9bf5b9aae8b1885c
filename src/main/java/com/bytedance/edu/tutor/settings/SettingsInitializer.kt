/*
 * Starts settings refreshing when the app starts. If the tracker's did is already usable, settings
 * refresh at once. Otherwise a DidChangeListener waits for a usable did and then refreshes. In
 * both cases, resume callbacks are registered so that later updates follow.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsConfigProvider

object SettingsInitializer {
  fun initialize() {
    getService(SettingsConfigProvider::class)
    val service = getService(IBdTrackerService::class)
    val did = service?.getDid()
    // A null, empty or "0" did means it is not yet assigned, so the refresh is put off until the
    // listener fires.
    if (did.isNullOrEmpty() || did == "0") {
      getService(IBdTrackerService::class)?.registerDataListener(DidChangeListener())
    } else {
      refreshSettings()
    }
    AppContext.getApplication().registerActivityLifecycleCallbacks(ResumeRefreshCallbacks())
  }

  fun refreshSettings() {
    // Passes true, while the resume callback passes false.
    com.bytedance.news.common.settings.SettingsManager.updateSettings(true)
  }
}
