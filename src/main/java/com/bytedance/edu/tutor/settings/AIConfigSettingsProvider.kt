/*
 * Supplies a new AIConfigSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class AIConfigSettingsProvider {
  fun getDefault(): AIConfigSettingsData = AIConfigSettingsData()
}
