/*
 * Builds a default TutorCameraConfig with cameraType 0, returned by create or createCameraConfig.
 */
package com.bytedance.edu.tutor.settings

class TutorCameraConfigDefault {
  fun create(): Any {
    return createCameraConfig()
  }
  fun createCameraConfig(): TutorCameraConfig {
    return TutorCameraConfig()
  }
}
