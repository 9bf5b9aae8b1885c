/*
 * Holds the nickname, avatar Image and schema string for a community notice, mapped by Gson from
 * JSON.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommunityNoticeBasicInfo(
    @field:SerializedName("nickname")
    var nickname: String,

    @field:SerializedName("avatar")
    var avatar: Image,

    @field:SerializedName("schema")
    var schema: String
): Serializable
