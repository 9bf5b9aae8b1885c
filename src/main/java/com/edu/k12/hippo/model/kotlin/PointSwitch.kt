/*
 * Holds point, avatar and beta flags together with a subject list, mapped from snake_case Gson
 * keys.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four fields are non-null with no defaults, so Kotlin callers must supply each one.
 */
data class PointSwitch(
    @SerializedName("point_is_open")
    var pointIsOpen: Boolean,
    @SerializedName("avatar_is_open")
    var avatarIsOpen: Boolean,
    @SerializedName("is_beta")
    var isBeta: Boolean,
    @SerializedName("subject_list")
    var subjectList: List<Subject>
) : Serializable
