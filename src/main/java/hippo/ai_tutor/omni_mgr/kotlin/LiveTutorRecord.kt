/*
 * Holds one live tutor record as a Gson-mapped, Serializable data class whose snake_case JSON keys
 * map to camelCase properties through @SerializedName; lists of these records make up
 * ModifyLiveTutorRecordStatusRequest.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a nullable var that defaults to null, so an instance can be built with no
 * arguments and any property not set stays null.
 */
data class LiveTutorRecord(
    @SerializedName("id")
    var id: Long?= null,

    // 导师id
    @SerializedName("tutor_id")
    var tutorId: Long?= null,

    @SerializedName("first_round_status")
    var firstRoundStatus: Int ?=null,

    @SerializedName("feedback_status")
    var feedbackStatus: Int ?=null,

    // 用户id
    @SerializedName("user_id")
    var userId: Long ?=null,

    // 用户的设备id
    @SerializedName("device_id")
    var deviceId: Long ?=null,

    @SerializedName("created_at")
    var createdAt: Long?= null,

    @SerializedName("updated_at")
    var updatedAt: Long?= null,

    @SerializedName("tutor_search_content")
    var tutorSearchContent: TutorSearchContent?= null,

    @SerializedName("notice_id")
    var noticeId: Long?= null,

    @SerializedName("errno")
    var errno: Int?= null,

    @SerializedName("query_type")
    var queryType: Int?= null,

    @SerializedName("entrance_type")
    var entranceType: Int?= null,

    @SerializedName("consume_status")
    var consumeStatus: Int?= null,

    @SerializedName("delete_at")
    var deleteAt: Long?= null
): Serializable {
}
