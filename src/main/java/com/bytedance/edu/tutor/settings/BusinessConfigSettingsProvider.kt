/*
 * Supplies a new BusinessConfigSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class BusinessConfigSettingsProvider {
  fun getDefault(): BusinessConfigSettingsData = BusinessConfigSettingsData()
}
