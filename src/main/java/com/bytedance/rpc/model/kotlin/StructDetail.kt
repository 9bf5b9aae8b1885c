/*
 * Carries six text fields, each bound by Gson to a capitalized JSON key such as "Content" rather
 * than to the Kotlin property name.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six are required non-null Strings when built from Kotlin.
 */
data class StructDetail(

        @SerializedName(value = "Content")
        var content: String,

        @SerializedName(value = "Answers")
        var answers: String,

        @SerializedName(value = "Hint")
        var hint: String,

        @SerializedName(value = "Remark")
        var remark: String,

        @SerializedName(value = "Questions")
        var questions: String,

        @SerializedName(value = "Options")
        var options: String
) : Serializable
