/*
 * Bundles the context a question-answering request can carry, as a mutable data class whose
 * properties map to snake_case JSON keys through Gson. The nested FaqQuestion list travels with
 * it, so Java serialization of an instance also serializes that list.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.FaqQuestion

import java.io.Serializable

/**
 * Only entranceType lacks a default, so Kotlin callers must always supply it while every other
 * property starts as null. It comes last, so passing it by position needs all sixteen earlier
 * arguments, and a named argument avoids that. Equality, hashCode and copy cover all seventeen
 * properties.
 */
data class QABizParams(
            
            @SerializedName("search_id")
            var searchId: Long? = null,
            
            @SerializedName("res_id")
            var resId: Long? = null,
            
            @SerializedName("item_id")
            var itemId: Long? = null,
            
            @SerializedName("calc_correct_id")
            var calcCorrectId: Long? = null,
            
            @SerializedName("is_calc_correct")
            var isCalcCorrect: Boolean? = null,
            
            @SerializedName("ppt_id")
            var pptId: Long? = null,
            
            @SerializedName("page")
            var page: Long? = null,
            
            @SerializedName("is_parent_mode")
            var isParentMode: Boolean? = null,
            
            @SerializedName("is_similar")
            var isSimilar: Boolean? = null,
            
            @SerializedName("wiki_id")
            var wikiId: Long? = null,
            
            @SerializedName("department")
            var department: Int? = null,
            
            @SerializedName("subject")
            var subject: Int? = null,
            
            @SerializedName("refer_content")
            var referContent: String? = null,
            
            @SerializedName("rec_faq_questions")
            var recFaqQuestions: List<FaqQuestion>? = null,
            
            @SerializedName("refer_part")
            var referPart: Int? = null,
            
            @SerializedName("ppt_content")
            var pptContent: String? = null,
            
            @SerializedName("entrance_type")
            var entranceType: Int
) : Serializable
