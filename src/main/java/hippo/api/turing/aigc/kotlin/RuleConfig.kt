/*
 * Groups a nickname, gender, skill and avatar; every field defaults to null, so callers may set
 * only some.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.GenderEnum
import com.google.gson.annotations.SerializedName

data class RuleConfig(
  @SerializedName("nickname")
  var nickname: String? = null,
  @SerializedName("gender")
  var gender: GenderEnum? = null,
  @SerializedName("skill")
  var skill: String? = null,
  @SerializedName("avatar")
  var avatar: String? = null
) {}
