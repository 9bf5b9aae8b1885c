/*
 * Holds an option's sub_biz_scene, desc and schema as nullable fields, which Gson maps to and from
 * snake_case JSON keys.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Option(
    @SerializedName("sub_biz_scene") var subBizScene: Int? = null,
    @SerializedName("desc") var desc: String? = null,
    @SerializedName("schema") var schema: String? = null
) : Serializable
