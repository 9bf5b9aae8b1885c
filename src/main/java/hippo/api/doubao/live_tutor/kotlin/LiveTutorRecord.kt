/*
 * One serializable history entry read by Gson, pairing ids and integer status codes with Long
 * created and updated times and a nested TutorSearchContent.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * queryType appears both here and, as a nullable copy, inside tutorSearchContent. Nothing here
 * keeps the two equal. Every property is a non-null type with no default.
 */
data class LiveTutorRecord(@SerializedName("id")
var id: Long, @SerializedName("tutor_id")
var tutorId: Long, @SerializedName("first_round_status")
var firstRoundStatus: Int, @SerializedName("feedback_status")
var feedbackStatus: Int, @SerializedName("user_id")
var userId: Long, @SerializedName("device_id")
var deviceId: Long, @SerializedName("created_time")
var createdTime: Long, @SerializedName("updated_time")
var updatedTime: Long, @SerializedName("tutor_search_content")
var tutorSearchContent: TutorSearchContent, @SerializedName("query_type")
var queryType: Int, @SerializedName("consume_status")
var consumeStatus: Int) : Serializable
