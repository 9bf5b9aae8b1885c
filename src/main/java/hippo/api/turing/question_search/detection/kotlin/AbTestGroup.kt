/*
 * Holds one optional integer, carried in JSON under tutor_card_group and null when the field is
 * absent.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AbTestGroup (
  @SerializedName("tutor_card_group")
  var tutorCardGroup: Int? = null
) : Serializable
