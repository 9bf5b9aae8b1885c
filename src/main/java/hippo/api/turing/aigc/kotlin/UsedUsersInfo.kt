package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.ShowUserInfo
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 已使用用户信息
 */
data class UsedUsersInfo(
    //已使用用户展示列表
    @SerializedName("show_user_list")
    var showUserList: List<ShowUserInfo>? = null,
    //已使用数量
    @SerializedName("used_num")
    var usedNum: Long? = null,
    //已使用的user list
    @SerializedName("show_user_list_v2")
    var showUserListV2: List<User>? = null
) : Serializable
