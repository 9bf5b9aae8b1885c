/*
 * Supplies a new AudioSdkSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class AudioSdkSettingsProvider {
  fun getDefault(): AudioSdkSettingsData = AudioSdkSettingsData()
}
