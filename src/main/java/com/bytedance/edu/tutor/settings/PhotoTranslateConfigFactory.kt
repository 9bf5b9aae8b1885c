/*
 * Supplies a new PhotoTranslateConfig built from its constructor defaults.
 */
package com.bytedance.edu.tutor.settings

class PhotoTranslateConfigFactory {
  fun createDefault(): PhotoTranslateConfig? {
    return PhotoTranslateConfig()
  }
}
