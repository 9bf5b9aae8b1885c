package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.turing.writing_v2.kotlin.RatingInfo

import java.io.Serializable

/*
提交作文的点评打分信息
*/
data class CreateCorrectRatingInfoRequest (
  @SerializedName("essay_id") var essayId: Long,
  @SerializedName("stream_key") var streamKey: String,
  @SerializedName("rating_info") var ratingInfo: RatingInfo
) : Serializable
