/*
 * Holds the reply for one piece result: an optional content block with its content and operate
 * types, shared settings, a log id, and the required event id and status.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * logId is the only key here not written in snake_case.
 */
data class GetQuestionPieceResultResponse(

	@SerializedName("content_type")
	var contentType: ContentType? = null,
	@SerializedName("operate_type")
	var operateType: ContentOperateType? = null,
	@SerializedName("content")
	var content: QuestionPieceResultContent? = null,
	@SerializedName("common_setting_content")
	var commonSettingContent: CommonSettingContent? = null,
	@SerializedName("logId")
	var logId: String? = null,
	@SerializedName("event_id")
	var eventId: String,
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
