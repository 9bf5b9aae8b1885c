/*
 * Serializable request for activity configuration, optionally scoped to a business scene that
 * defaults to null.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetTuringActivityConfRequest(
    @SerializedName("biz_scene")
    var bizScene: TuringActivityBizScene? = null
) : Serializable
