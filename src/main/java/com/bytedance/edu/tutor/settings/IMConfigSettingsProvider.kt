/*
 * Supplies a new IMConfigSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class IMConfigSettingsProvider {
  fun getDefault(): IMConfigSettingsData = IMConfigSettingsData()
}
