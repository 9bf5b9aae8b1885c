package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionDeliverySwitchPublish(@SerializedName("switch_id") var switchId:Long,
                                       @SerializedName("switch_key") var switchKey:String,
                                       @SerializedName("publish_id") var publishId:Long) :Serializable
