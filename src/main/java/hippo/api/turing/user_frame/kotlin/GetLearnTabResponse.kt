package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.ImageSignType
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取学习栏目响应
 */
data class GetLearnTabResponse(
  @SerializedName("function_cards") var functionCards: List<FunctionCard>? = null,
  @SerializedName("error_prone_question_info") var errorProneQuestionInfo: ErrorProneQuestionChallengeInfo? = null,
  @SerializedName("guidance_config") var guidanceConfig: GuidanceConfig? = null,
  @SerializedName("guidance_config_list") var guidanceConfigList: List<GuidanceConfig>? = null,
  @SerializedName("image_sign_type") var imageSignType: ImageSignType,
  @SerializedName("abtest_group") var abtestGroup: Int? = null,
  @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
