/*
 * Holds a notification's content and schema strings, with an optional title and an icon given as
 * an iconUri string or an Image, mapped from JSON.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommonNotify (
    @field:SerializedName ("icon_uri")
    var iconUri: String? = null,

    @field:SerializedName ("title")
    var title: String? = null,

    @field:SerializedName ("content")
    var content: String,

    @field:SerializedName ("schema")
    var schema: String,

    @field:SerializedName ("icon")
    var icon: Image? = null
    ): Serializable {

    }
