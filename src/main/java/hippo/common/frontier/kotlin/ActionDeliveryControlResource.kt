package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionDeliveryControlResource(@SerializedName("resource_key") var resourceKey:String,
                                         @SerializedName("publish_id") var publishId:Long) :Serializable
