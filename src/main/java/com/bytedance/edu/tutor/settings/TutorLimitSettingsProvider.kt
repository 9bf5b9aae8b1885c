/*
 * Supplies a new TutorLimitSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class TutorLimitSettingsProvider {
  fun getDefault(): TutorLimitSettingsData = TutorLimitSettingsData()
}
