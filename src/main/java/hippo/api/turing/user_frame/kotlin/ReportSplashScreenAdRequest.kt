package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 曝光/点击 闪屏广告
 */
data class ReportSplashScreenAdRequest(
    /**
     * 唯一标识闪屏广告ID
     */
    @SerializedName("ad_id") var adId: Long,
) : Serializable {
}
