package hippo.api.turing.user_popup.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 检查弹窗触发条件响应
 */
data class CheckPopupConditionResponse(
    /**
     * 是否可以弹窗
     */
    @SerializedName("should_popup")
    var shouldPopup: Boolean,

    /**
     * 是否已经赞过
     */
    @SerializedName("is_liked")
    var isLiked: Boolean,

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
