/*
 * One entry of the user-center list: button type, icon, text and schema string.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Properties are non-null in Kotlin, yet Gson can leave them null when a key is absent.
 */
data class UserCenterItem(
        @SerializedName("button_type") var buttonType: String,
        @SerializedName("icon") var icon: Image,
        @SerializedName("text") var text: String,
        @SerializedName("schema") var schema: String
) : Serializable
