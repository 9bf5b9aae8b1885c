package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户引导信息展示
 */
data class UserTooltip(
    /**
     * 引导Id
     */
    @SerializedName("user_tooltip_id") var userTooltipId: Long,
    /**
     * 标题
     */
    @SerializedName("title") var title: String,
    /**
     * 副标题
     */
    @SerializedName("content") var content: String,
    /**
     * 图片地址
     */
    @SerializedName("img_url") var imgUrl: String,
) : Serializable {
}
