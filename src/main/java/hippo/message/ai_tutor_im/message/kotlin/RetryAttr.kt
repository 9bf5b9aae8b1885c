/*
 * Holds two retry flags and a list of evaluate label ids. Every property defaults to null, so
 * Kotlin provides a no-argument constructor for Gson, and any missing key simply stays null.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RetryAttr(

	@field:SerializedName("can_retry")
	var canRetry: Boolean? = null,

	@field:SerializedName("current_is_retry")
	var currentIsRetry: Boolean? = null,

	@field:SerializedName("evaluate_label_ids")
	var evaluateLabelIds: List<Int>? = null
):Serializable
