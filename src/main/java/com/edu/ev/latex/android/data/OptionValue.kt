/*
 * A serializable key/value string pair that Gson reads from the key and value fields.
 */
package com.edu.ev.latex.android.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptionValue(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
) : Serializable
