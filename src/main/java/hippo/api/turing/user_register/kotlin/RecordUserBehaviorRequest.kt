/*
 * Both properties default to null. Gson reads behaviorType from the key BehaviorType, spelled
 * exactly like that, and bizId from biz_id.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordUserBehaviorRequest(
        @SerializedName(value = "BehaviorType")
        var behaviorType: BehaviorType? = null,
        @SerializedName(value = "biz_id")
        var bizId: String? = null
) : Serializable
