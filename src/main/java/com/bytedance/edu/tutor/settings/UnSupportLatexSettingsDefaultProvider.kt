package com.bytedance.edu.tutor.settings

class UnSupportLatexSettingsDefaultProvider {
  /**
   * Each call returns a new UnSupportLatexSettingsData built with its defaults.
   */
  fun a(): UnSupportLatexSettingsData = UnSupportLatexSettingsData()
}
