/*
 * Request wrapping one required biz params object, sent under the JSON key biz_params.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.biz.kotlin.BizParams
import java.io.Serializable

data class GetImTokenRequest(
    @SerializedName("biz_params")
    var bizParams: BizParams,
) : Serializable
