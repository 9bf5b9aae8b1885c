/*
 * Records a device's UUID, model name, last online time and an event ID under snake_case JSON
 * keys.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceInfo(
    //机器UUID
    @SerializedName("device_uuid")
    var deviceUuid: String,

    //机型
    @SerializedName("device_name")
    var deviceName: String,

    //最后一次上线时间
    @SerializedName("last_time")
    var lastTime: Long,

    //事件ID
    @SerializedName("event_id")
    var eventId: String
):Serializable
