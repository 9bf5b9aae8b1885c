/*
 * Holds tracking values for one image: orientation, detection item count, origin and drawn-item
 * picture URLs, and timing values. Gson maps each one to a snake_case JSON key.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so the class can be built with no arguments and
 * any key missing from the JSON stays null.
 */
data class GraceStrategyTrackBeforeAlgorithmDetection(
    @SerializedName("image_orientation")
    var imageOrientation: Long? = null,
    @SerializedName("orientation_detect_time")
    var orientationDetectTime: Long? = null,
    @SerializedName("origin_image_url")
    var originImageUrl: String? = null,
    @SerializedName("draw_item_pic_url")
    var drawItemPicUrl: String? = null,
    @SerializedName("image_detection_item_num")
    var imageDetectionItemNum: Long? = null,
    @SerializedName("draw_item_pic_time")
    var drawItemPicTime: Long? = null,
    @SerializedName("image_detection_time")
    var imageDetectionTime: Long? = null
): Serializable
