package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 闪屏广告对象
 */
data class SplashScreenAdInfo(
    /**
     * 创作的内容，一般是页面跳转的 schema 或者 h5 的 url 等
     */
    @SerializedName("schema") var schema: String,
    /**
     * 创作的闪屏图、按钮图等，MaterialInfo 结构已有定义
     */
    @SerializedName("material_info") var materialInfo: MaterialInfo,
    /**
     * 开始投放时间
     */
    @SerializedName("start_time") var startTime: Long,
    /**
     * 结束投放时间
     */
    @SerializedName("end_time") var endTime: Long,
    /**
     * 唯一标识闪屏广告ID
     */
    @SerializedName("ad_id") var adId: Long,
) : Serializable {
}
