/*
 * Builds the fallback config used when stored settings are missing or unreadable.
 */
package com.bytedance.edu.tutor.player.settings

class VideoSettingsConfigFactory {
  fun createDefaultConfig(): VideoSettingsConfig {
    return VideoSettingsConfig()
  }
}
