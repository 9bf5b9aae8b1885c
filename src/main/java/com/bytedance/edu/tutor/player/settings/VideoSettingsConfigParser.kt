/*
 * Turns stored JSON into a VideoSettingsConfig through JsonUtils, returning null for null input.
 */
package com.bytedance.edu.tutor.player.settings

import com.bytedance.edu.tutor.tools.JsonUtils

class VideoSettingsConfigParser {
  fun parseConfig(json: String?): VideoSettingsConfig? {
    return if (json != null) JsonUtils.fromJson(json, VideoSettingsConfig::class.java) else null
  }
}
