package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * HippoButton
 * @param text: text for button
 * @param schema: schema of this button
 * @param icon: icon in this button
 * @param backgroundImg: background_img of this button
 */
data class HippoButton (
    @SerializedName("text")
    var text: String,

    @SerializedName("schema")
    var schema: String? = null,

    @SerializedName("icon")
    var icon: Image? = null,

    @SerializedName("background_img")
    var backgroundImg: Image? = null
) : Serializable
