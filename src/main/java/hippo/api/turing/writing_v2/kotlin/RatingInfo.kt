package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** 评分信息 */
data class RatingInfo(

  /** 评分 */
  @SerializedName("stars")
  var stars: Int,

  /** 可选的评价内容 */
  @SerializedName("option_choice")
  var optionChoice: MutableList<String>? = null,

  /** 文本评论 */
  @SerializedName("comment")
  var comment: String? = null,

  /** 是否有帮助 */
  @SerializedName("is_beneficial")
  var isBeneficial: Boolean? = null

) : Serializable
