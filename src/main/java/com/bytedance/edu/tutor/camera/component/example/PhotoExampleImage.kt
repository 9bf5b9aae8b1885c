/*
 * Holds one example photo's text, image source and intent type, plus load timing and failure
 * fields that the adapter fills in while the image loads.
 */
package com.bytedance.edu.tutor.camera.component.example

import com.ixlaren.photo.model.RecognitionIntentType

data class PhotoExampleImage(
    val title: String,
    val submitGuide: String,
    val url: String? = null,
    val uri: String? = null,
    val localRes: Int? = null,
    val intentType: RecognitionIntentType,
    val traceName: String,
) {
    var loadStartTime: Long = 0L
    var loadEndTime: Long = 0L
    var failed: Boolean = false
}
