/*
 * Describes a tutor query whose five optional properties are mapped to JSON keys through Gson
 * annotations.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent

import java.io.Serializable

/**
 * Every property defaults to null, so an instance can be built with no arguments at all.
 */
data class TutorSearchContent(
	@SerializedName("query_type")
	var queryType: Int? = null,

	@SerializedName("search_content")
	var searchContent: SearchContent? = null,

	@SerializedName("text")
	var text: String? = null,

	@SerializedName("fixed_query_id")
	var fixedQueryId: Long? = null,

	@SerializedName("doubao_im_msg_id")
	var doubaoImMsgId: Long? = null
) : Serializable
