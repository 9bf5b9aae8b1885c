/*
 * Search paging options that Gson maps to JSON. offset and count must be given, while switchCache
 * and version default to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class SearchOption(
        @SerializedName("offset")
        var offset: Int,
        @SerializedName("count")
        var count: Int,
        @SerializedName("switch_cache")
        var switchCache: Boolean? = null,
        @SerializedName("version")
        var version: String? = null
)
