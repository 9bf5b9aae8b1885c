/*
 * Supplies a new PhotoTranslateTtsConfig built from its constructor defaults.
 */
package com.bytedance.edu.tutor.settings

class PhotoTranslateTtsConfigFactory {
  fun createDefault(): PhotoTranslateTtsConfig? {
    return PhotoTranslateTtsConfig()
  }
}
