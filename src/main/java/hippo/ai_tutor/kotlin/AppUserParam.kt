/*
 * Holds the user, device and app IDs plus OS and app version, with Gson reading and writing each
 * field under its snake_case JSON key; every field is required.
 */
package hippo.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AppUserParam(
    @SerializedName("user_id")
    var userId: Long,

    @SerializedName("device_id")
    var deviceId: Long,

    @SerializedName("app_id")
    var appId: Long,

    @SerializedName("os")
    var os: String,

    @SerializedName("app_version")
    var appVersion: String,
) : Serializable
