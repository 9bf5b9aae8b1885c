/*
 * Supplies a new TutorSearchResultSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class TutorSearchResultSettingsProvider {
  fun getDefault(): TutorSearchResultSettingsData = TutorSearchResultSettingsData()
}
