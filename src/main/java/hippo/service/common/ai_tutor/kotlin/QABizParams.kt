/*
 * Holds optional identifiers, flags and content fields that Gson reads and writes under snake_case
 * JSON keys through @SerializedName, plus one required entrance type; it implements Serializable
 * so an instance can also go through Java serialization.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field except entranceType defaults to null, so callers set only what applies. Java
 * serialization of an instance also needs FaqQuestion, QaV3ItemResult and MultiSegment to be
 * serializable.
 */
data class QABizParams(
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
    @SerializedName("qa_item_result") var qaItemResult: QaV3ItemResult? = null,
    @SerializedName("aigc_video") var aigcVideo: MultiSegment? = null,
    @SerializedName("entrance_type") var entranceType: Int
) : Serializable
