package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Marketing
 */
data class MaterialInfo(
    /**
     * 闪屏图片
     */
    @SerializedName("background_image") var backgroundImage: Image? = null,
    /**
     * 跳过按钮图片
     */
    @SerializedName("button_image") var buttonImage: Image? = null,
) : Serializable {
}
