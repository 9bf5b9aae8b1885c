package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * post状态变更请求回复
 */
data class UpdatePostStatusResponse(
    //base回复
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable
