/*
 * Pairs a user ID with an avatar Image. Both default to null, so a no-argument constructor exists.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import com.edu.k12.hippo.model.kotlin.Image
import java.io.Serializable

data class ShowUserInfo(
    @SerializedName("user_id")
    var userId: Long? = null,
    @SerializedName("user_avator")
    var userAvator: Image? = null
) : Serializable
