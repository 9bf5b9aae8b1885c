/*
 * Carries optional identifiers, flags and text fields as a Gson-mapped, Serializable data class,
 * whose JSON keys come from the snake_case @SerializedName values rather than the Kotlin property
 * names.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.FaqQuestion
import java.io.Serializable

/**
 * Every property except entranceType defaults to null, so callers set only what they have;
 * entranceType has no default and must be passed to the constructor.
 */
data class QABizParams (
	@SerializedName("search_id") var searchId: Long? = null,
	@SerializedName("res_id") var resId: Long? = null,
	@SerializedName("item_id") var itemId: Long? = null,
	@SerializedName("calc_correct_id") var calcCorrectId: Long? = null,
	@SerializedName("is_calc_correct") var isCalcCorrect: Boolean? = null,
	@SerializedName("ppt_id") var pptId: Long? = null,
	@SerializedName("page") var page: Long? = null,
	@SerializedName("is_parent_mode") var isParentMode: Boolean? = null,
	@SerializedName("is_similar") var isSimilar: Boolean? = null,
	@SerializedName("wiki_id") var wikiId: Long? = null,
	@SerializedName("department") var department: Int? = null,
	@SerializedName("subject") var subject: Int? = null,
	@SerializedName("refer_content") var referContent: String? = null,
	@SerializedName("rec_faq_questions") var recFaqQuestions: List<FaqQuestion>? = null,
	@SerializedName("refer_part") var referPart: Int? = null,
	@SerializedName("ppt_content") var pptContent: String? = null,
	@SerializedName("entrance_type") var entranceType: Int

): Serializable
