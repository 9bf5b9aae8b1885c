/*
 * Gson-mapped, serializable reasoning payload whose think text, hint and end flag are all required
 * constructor arguments.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReasoningDataContent(
  @SerializedName("think") var think : String,
  @SerializedName("hint") var hint : String,
  /**
   * 是否对当前这次的思考过程思考结束
   */
  @SerializedName("think_end") var thinkEnd  : Boolean,
) : Serializable
