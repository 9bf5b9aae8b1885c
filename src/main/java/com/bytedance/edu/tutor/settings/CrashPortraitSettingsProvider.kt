/*
 * Supplies a new CrashPortraitSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class CrashPortraitSettingsProvider {
  fun getDefault(): CrashPortraitSettingsData = CrashPortraitSettingsData()
}
