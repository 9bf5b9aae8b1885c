package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
提交点评打分信息的结果
*/
data class CreateCorrectRatingInfoResponse (
	@SerializedName("status_info") var statusInfo : StatusInfo
) : Serializable
