package com.bytedance.edu.tutor.settings

class MarkdownSettingsDefault {
  /**
   * Each call returns a new MarkdownSettingsData built with its defaults.
   */
  fun getDefault(): MarkdownSettingsData = MarkdownSettingsData()
}
