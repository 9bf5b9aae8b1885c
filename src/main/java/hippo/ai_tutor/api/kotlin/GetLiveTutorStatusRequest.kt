/*
 * Gson request body that wraps an optional PsParam under the key ps_param.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetLiveTutorStatusRequest(
    @SerializedName("ps_param")
    var psParam: PsParam? = null
) : Serializable
