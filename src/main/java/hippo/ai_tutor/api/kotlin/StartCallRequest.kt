/*
 * Gson-mapped request to start a call: business params are required, while the ext string map
 * defaults to null when omitted.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.biz.kotlin.BizParams

import java.io.Serializable

data class StartCallRequest(
        //业务参数
        @SerializedName("biz_params")
        var bizParams: BizParams,
        //扩展参数
        @SerializedName("ext")
        var ext: Map<String, String>? = null
)  : Serializable {
}
