/*
 * Update-user request: userInfo defaults to null and may be omitted, but isUpdateFromDouyin has no
 * default and must be passed.
 */
package hippo.api.turing.user_register.kotlin

import com.bytedance.rpc.annotation.d
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@d
data class UpdateUserInfoRequest(
    /**
     * 用户信息
     */
    @SerializedName("user_info")
    var userInfo: User? = null,
    @SerializedName("is_update_from_douyin")
    var isUpdateFromDouyin: Boolean
) : Serializable
