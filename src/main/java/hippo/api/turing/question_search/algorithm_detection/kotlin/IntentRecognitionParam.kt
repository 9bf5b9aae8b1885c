/*
 * Wraps a single GeneralCameraSource value, which Gson reads and writes under the
 * general_camera_source key.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.GeneralCameraSource

import java.io.Serializable

/**
 * The property is non-null and has no default, so Kotlin callers must always supply it.
 */
data class IntentRecognitionParam(
    @SerializedName("general_camera_source")
    var generalCameraSource: GeneralCameraSource
): Serializable
