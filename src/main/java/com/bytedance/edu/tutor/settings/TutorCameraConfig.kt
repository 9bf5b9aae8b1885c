/*
 * Holds the camera setting read from JSON key camera_type; cameraType defaults to 0.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorCameraConfig(
        @SerializedName("camera_type")
        val cameraType: Int = 0,
) {
    companion object
}
