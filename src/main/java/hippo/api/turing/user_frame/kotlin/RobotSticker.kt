package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 机器人贴图数据
 */
data class RobotSticker(
    /**
     * 表情类型
     */
    @SerializedName("emotion_type") var emotionType: EmotionType,
    /**
     * 图片对象
     */
    @SerializedName("image") var image: Image? = null,
) : Serializable {
}
