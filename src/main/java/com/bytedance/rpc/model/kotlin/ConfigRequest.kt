/*
 * Request with a required tag and alpha flag; version, templateId and category are nullable and
 * default to null, and Gson leaves null fields out of its output by default.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * alpha comes after the defaulted version, so a Kotlin caller that skips version must pass alpha
 * by name.
 */
data class ConfigRequest(
        @SerializedName("tag")
        var tag: String,
        @SerializedName("version")
        var version: String? = null,
        @SerializedName("alpha")
        var alpha: Boolean,
        @SerializedName("template_id")
        var templateId: Int? = null,
        @SerializedName("category")
        var category: Int? = null
) : Serializable
