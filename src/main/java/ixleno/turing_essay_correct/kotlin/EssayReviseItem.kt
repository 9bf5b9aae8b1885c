/*
 * Describes one suggested revision to an essay, with fields mapped to JSON keys through Gson
 * annotations.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.CnEssayModifyType
import java.io.Serializable

/**
 * modifyType, originContent and reviseAdvice have no defaults, so Kotlin callers must pass them;
 * every other field defaults to null. Because the class is Serializable, all field types,
 * including CnEssayModifyType and ReviseStatus, must also be serializable.
 */
data class EssayReviseItem(

    @SerializedName("modify_type")
    var modifyType: CnEssayModifyType,

    @SerializedName("origin_content")
    var originContent: String,

    @SerializedName("revise_advice")
    var reviseAdvice: String,

    @SerializedName("revise_reason")
    var reviseReason: String? = null,

    @SerializedName("revise_label")
    var reviseLabel: String? = null,

    @SerializedName("content")
    var content: String? = null,

    @SerializedName("start")
    var start: Long? = null,

    @SerializedName("length")
    var length: Int? = null,

    @SerializedName("coordinates")
    var coordinates: MutableList<Char>? = null,

    @SerializedName("revise_item_id")
    var reviseItemId: Long? = null,

    @SerializedName("revise_status")
    var reviseStatus: ReviseStatus? = null,

    @SerializedName("sentence_index")
    var sentenceIndex: Long? = null

) : Serializable
