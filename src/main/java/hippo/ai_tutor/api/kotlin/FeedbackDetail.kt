/*
 * Feedback detail with integer label codes for two levels plus required free text, each field
 * mapped by Gson to a snake_case JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackDetail(
	// 第一层标签
	@SerializedName(value = "level_one_label")
	var levelOneLabel: List<Int>,
	// 第二层标签
	@SerializedName(value = "level_two_label")
	var levelTwoLabel: List<Int>,
	// 自定义反馈文本
	@SerializedName(value = "custom_feedback")
	var customFeedback: String,
) : Serializable
