/*
 * Identifies an FAQ entry by a Long id, with two integer codes and the is_first boolean.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is a required constructor argument mapped to a snake_case JSON key, and Serializable
 * also allows Java serialization.
 */
data class Faq(
    @SerializedName("faq_id")
    var faqId: Long,

    @SerializedName("question_type")
    var questionType: Int,

    @SerializedName("faq_source")
    var faqSource: Int,

    @SerializedName("is_first")
    var isFirst: Boolean
) : Serializable
