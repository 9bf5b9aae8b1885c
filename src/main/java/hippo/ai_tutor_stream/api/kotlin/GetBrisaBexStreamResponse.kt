/*
 * Holds one streamed event as Gson-mapped fields: event id and type, data type, a content string
 * and status info.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only jsonDataType is nullable and defaults to null; every other field must be given when
 * constructing.
 */
data class GetBrisaBexStreamResponse(
    @SerializedName(value = "data_content") var dataContent: String,
    @SerializedName(value = "data_type") var dataType: DataType,
    @SerializedName(value = "event_id") var eventId: String,
    @SerializedName(value = "event_type") var eventType: EventType,
    @SerializedName(value = "json_data_type") var jsonDataType: JsonDataType? = null,
    @SerializedName(value = "status_info") var statusInfo: StatusInfo,
) : Serializable
