/*
 * Carries a message payload for a list of user ids within one app, with each property bound to a
 * snake_case JSON key through Gson's SerializedName and the class made Java-serializable.
 */
package hippo.user.frontier.kotlin

import com.bytedance.rpc.model.kotlin.Device
import com.bytedance.rpc.model.kotlin.PushOnlyByDeviceIDCtl
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The last three fields default to null, so callers pass only appId, userIdList and
 * frontierMessage.
 */
data class FrontierMessageRequest(
        @SerializedName("app_id")
        var appId: Int,
        @SerializedName("user_id_list")
        var userIdList: MutableList<Long>,
        @SerializedName("frontier_message")
        var frontierMessage: ByteArray,
        @SerializedName("cache_time")
        var cacheTime: Long? = null,
        @SerializedName("device")
        var device: MutableList<Device>? = null,
        @SerializedName("push_only_by_device_code")
        var pushOnlyByDeviceCode: PushOnlyByDeviceIDCtl? = null
):Serializable
