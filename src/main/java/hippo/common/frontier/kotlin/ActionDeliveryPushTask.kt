package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionDeliveryPushTask(@SerializedName("key") var key:String, @SerializedName("content") var content:String):Serializable
