/*
 * Pairs one device status with a device list, under the device_status and device_list JSON keys.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserDeviceStatus (
    @SerializedName("device_status")
    var deviceStatus : DeviceStatus,

    @SerializedName("device_list")
    var deviceList: List<DeviceInfo>
): Serializable
