package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 设置用户配置
 */
data class SetUserSettingRequest(
    @SerializedName("settings")
    var settings: Map<String, String>
) : Serializable
