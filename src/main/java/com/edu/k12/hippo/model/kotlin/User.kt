/*
 * Holds a user profile read from JSON through Gson's SerializedName keys, as a mutable data class
 * that is also java.io.Serializable.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.d
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each property is nullable with a null default, so Kotlin emits a no-argument constructor and any
 * key missing from the JSON stays null. The visibility flags are therefore three-valued, with null
 * apart from false. Java serialization succeeds only if every non-null nested value is itself
 * Serializable.
 */
@d
data class User(
    @SerializedName("user_id") var userId: Long? = null,
    @SerializedName("screen_name") var screenName: String? = null,
    @SerializedName("avatar") var avatar: Image? = null,
    @SerializedName("grade") var grade: Grade? = null,
    @SerializedName("region") var region: Region? = null,
    @SerializedName("grade_description") var gradeDescription: String? = null,
    @SerializedName("user_id_str") var userIdStr: String? = null,
    @SerializedName("avatar_frame") var avatarFrame: AvatarFrame? = null,
    @SerializedName("school") var school: String? = null,
    @SerializedName("gender") var gender: Gender? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("constellation") var constellation: ConstellationType? = null,
    @SerializedName("gender_visible") var genderVisible: Boolean? = null,
    @SerializedName("constellation_visible") var constellationVisible: Boolean? = null,
    @SerializedName("region_visible") var regionVisible: Boolean? = null,
    @SerializedName("user_register_time") var userRegisterTime: Long? = null
) : Serializable
