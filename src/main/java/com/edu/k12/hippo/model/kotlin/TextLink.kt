/*
 * Pairs display text with an optional schema string that defaults to null, mapped by Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextLink(
    /** 文字 */
    @SerializedName("text") var text: String,
    /** 跳转地址 */
    @SerializedName("schema") var schema: String? = null
) : Serializable
