package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 游客用户配置信息
 */
data class VisitorConf(
    @SerializedName("limit_conf")
    var limitConf: LimitConf
) : Serializable
