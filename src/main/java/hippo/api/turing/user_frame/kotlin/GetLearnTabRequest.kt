package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取学习栏目请求
 */
data class GetLearnTabRequest(
  @SerializedName("did") var did: String? = null,
  @SerializedName("oaid") var oaid: String? = null,
  @SerializedName("idfa") var idfa: String? = null,
  @SerializedName("guide_cnt") var guideCnt: Long? = null,
  @SerializedName("grade") var grade: Int? = null
) : Serializable
