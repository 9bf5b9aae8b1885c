package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 场景模式配置
 */
data class SceneModeConf(

    /**
     * 场景模式列表
     */
    @SerializedName("scene_mode_list")
    var sceneModeList: List<SceneMode>,

) : Serializable
