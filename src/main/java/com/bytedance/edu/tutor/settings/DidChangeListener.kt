package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.applog.DataListener

/**
 * Refreshes settings once a usable did is reported through the tracker's data listener.
 */
class DidChangeListener : DataListener {
  override fun onDataChanged(did: String?, key: String?, value: Boolean?) {
    // A null, empty or "0" did counts as not yet assigned.
    if (did.isNullOrEmpty() || did == "0") {
      return
    }
    SettingsInitializer.refreshSettings()
  }
}
