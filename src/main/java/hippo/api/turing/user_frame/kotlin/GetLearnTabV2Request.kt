package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取学习栏目V2请求
 */
data class GetLearnTabV2Request(
  @SerializedName("guide_cnt") var guideCnt: Long? = null,
  @SerializedName("grade") var grade: Int? = null
) : Serializable
