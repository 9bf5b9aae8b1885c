/*
 * Describes how a question's content was graded. The status and the no-grading reason are
 * required, while the sub-items and comment fields default to null.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because hasCorrectReason is nullable, a missing flag can be told apart from false.
 */
data class CorrectContent (
    //批改状态
    @SerializedName("status")   var status:QuestionCorrectStatus,
    //不批改原因
    @SerializedName("reason")   var reason:NoCorrectingReason,
    //子题
    @SerializedName("sub_items")    var subItems:List<QuestionPieceSubItem>? = null,
    //批改评语
    @SerializedName("correct_reason") var correctReason:String? = null,
    //是否有批改评语
    @SerializedName("has_correct_reason") var hasCorrectReason:Boolean? = null

):Serializable
