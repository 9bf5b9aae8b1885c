/*
 * Carries one result record through Gson, whose SerializedName annotations map snake_case JSON
 * keys to the camelCase properties.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so the constructor needs all eight values.
 */
data class QaV3ItemResult(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("res_id")
    var resId: Long,
    @SerializedName("item_id")
    var itemId: Long,
    @SerializedName("rich_text")
    var richText: String,
    @SerializedName("ocr_text")
    var ocrText: String,
    @SerializedName("answer")
    var answer: String,
    @SerializedName("is_origin")
    var isOrigin: Boolean,
    @SerializedName("can_llm_solved")
    var canLlmSolved: Boolean,
)
