/*
 * Response body carrying a non-null share_url string and the common status_info block. Gson maps
 * each field by its serialized name.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetLessonShareUrlResponse(
    /** 分享链接  */
    @SerializedName("share_url")
    var shareUrl: String ,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
): Serializable
