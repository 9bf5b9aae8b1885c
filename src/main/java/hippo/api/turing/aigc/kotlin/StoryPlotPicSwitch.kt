package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 故事剧情图片开关
data class StoryPlotPicSwitch(
    @SerializedName("enable_turing_pic")
    var enableTuringPic: Boolean? = null,
    @SerializedName("enable_dali_pic")
    var enableDaliPic: Boolean? = null,
) : Serializable
