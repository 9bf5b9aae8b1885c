/*
 * Serializable package payload mapped by Gson, with display and identity codes plus an integer
 * ai_weight, all non-null in Kotlin.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PackageData(

        @SerializedName("display_code")
        var displayCode: String,

        @SerializedName("identity_code")
        var identityCode: String,

        @SerializedName("ai_weight")
        var aiWeight: Int) : Serializable
