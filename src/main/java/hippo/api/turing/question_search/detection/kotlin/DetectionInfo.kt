/*
 * Holds one detection record as a Gson-mapped, Java-serializable value, mapping each snake_case
 * JSON key to a camelCase property.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import java.io.Serializable

/**
 * Only the id, type and content must be passed to the constructor; the other six fields default to
 * null when built from Kotlin, so readers must null-check them.
 */
data class DetectionInfo(
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("detection_type")
    var detectionType: DetectionType,
    @SerializedName("detection_content")
    var detectionContent: SearchContent,
    @SerializedName("schema")
    var schema: String? = null,
    @SerializedName("create_time")
    var createTime: Long? = null,
    @SerializedName("item_count")
    var itemCount: Int? = null,
    @SerializedName("mental_calc_search_id")
    var mentalCalcSearchId: Long? = null,
    @SerializedName("has_badge")
    var hasBadge: Boolean? = null,
    @SerializedName("notice_id")
    var noticeId: Long? = null
): Serializable
