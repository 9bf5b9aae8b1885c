/*
 * Supplies a new CallConfigSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class CallConfigSettingsProvider {
  fun getDefault(): CallConfigSettingsData = CallConfigSettingsData()
}
