package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取拍题搜题的id响应体。
 */
data class GenDetectionIDResponse(

    /**
     * 拍题搜题的唯一id。
     */
    @SerializedName("detection_id")
    var detectionId: Long,

    /**
     * 图片内容审核结果
     */
    @SerializedName("audit_status")
    var auditStatus: AuditStatus,

    /**
     * 状态信息。
     */
    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
