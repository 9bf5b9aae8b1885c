/*
 * Reports a browsed count plus users to show, held in two lists.
 */
package hippo.api.turing.aigc.kotlin

import com.bytedance.rpc.model.kotlin.ShowUserInfo
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * showUserList and showUserListV2 hold different element types, ShowUserInfo and User, under
 * separate JSON keys, and either may be null.
 */
data class BrowsedUsersInfo(
    @SerializedName("show_user_list")
    var showUserList: List<ShowUserInfo>? = null,
    @SerializedName("browsed_num")
    var browsedNum: Long? = null,
    @SerializedName("show_user_list_v2")
    var showUserListV2: List<User>? = null,
) : Serializable
