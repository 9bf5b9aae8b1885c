/*
 * Supplies a new LiveTutorConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class LiveTutorConfigProvider {
  fun getDefault(): LiveTutorConfig = LiveTutorConfig()
}
