/*
 * Gson payload that starts a call for one user and device. ext is an optional string map that
 * defaults to null, so Gson omits it when unset.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import hippo.service.common.ai_tutor.kotlin.BizParams
import java.io.Serializable

data class StartCallRequest(
    @SerializedName("biz_params")
    var bizParams: BizParams,
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("device_id")
    var deviceId: Long,
    @SerializedName("ext")
    var ext: Map<String, String>? = null
) : Serializable
