package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//图灵金币，子内容任务
data class ActionTuringCoinTask(
    //内容
    @SerializedName("content")
    var content:String,

    //时间点
    @SerializedName("action_time")
    var actionTime:Long,

    //是否阅读完成
    @SerializedName("all_read")
    var allRead:Boolean,

    //样式类型
    @SerializedName("style_type")
    var styleType: StyleType
):Serializable
