package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.STS2Token
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 视频服务__获取视频上传token响应结构体
 *
 * @param sessionToken 上传token
 * @param accessKeyId AK信息
 * @param sts2Token STS2 token
 * @param spaceName 上传的空间名
 * @param statusInfo 请求结果信息
 */
data class GetVideoUploadTokenResponse(
    @SerializedName("session_token")
    var sessionToken: String,
    @SerializedName("access_key_id")
    var accessKeyId: String,
    @SerializedName("sts2_token")
    var sts2Token: STS2Token? = null,
    @SerializedName("space_name")
    var spaceName: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
