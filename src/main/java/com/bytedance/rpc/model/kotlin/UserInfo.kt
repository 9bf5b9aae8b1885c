/*
 * User identity fields mapped to snake_case JSON keys. Every field defaults to null, and the auth
 * flag is an Int rather than a Boolean.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("uid")
        var uid: Long? = null,
        @SerializedName("uid_type")
        var uidType: Int? = null,
        @SerializedName("user_is_auth")
        var userIsAuth: Int? = null,
        @SerializedName("username")
        var username: String? = null,
        @SerializedName("user_tag")
        var userTag: List<String>? = null
)
