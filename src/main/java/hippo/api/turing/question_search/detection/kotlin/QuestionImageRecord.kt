/*
 * Describes one image by its url, schema, width, height, detection id and creation time, using
 * snake_case keys for Gson.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No property has a default, so construction needs all six values.
 */
data class QuestionImageRecord(
    @SerializedName("url")
    var url: String,
    @SerializedName("schema")
    var schema: String,
    @SerializedName("width")
    var width: Long,
    @SerializedName("height")
    var height: Long,
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("create_time")
    var createTime: Long
) : Serializable
