/*
 * Bundles the quick question list and the function card list with a status info object, each
 * mapped to its own snake_case JSON key.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLiveTutorFixedQueryResponse(
  //快问快捷模板
  @SerializedName("fixed_query_list")
  var fixedQueryList: List<FixedQuery>,

  //功能卡列表
  @SerializedName("function_card_list")
  var functionCardList: List<FunctionCard>,

  @SerializedName("status_info")
  var statusInfo: StatusInfo
) : Serializable
