package com.bytedance.edu.tutor.settings

class JatoConfigSettingsProvider {
  /**
   * Each call returns a new JatoConfigData built with its defaults.
   */
  fun getDefault(): JatoConfigData = JatoConfigData()
}
