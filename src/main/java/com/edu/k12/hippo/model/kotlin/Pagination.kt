/*
 * Carries paging state under snake_case Gson keys: an offset or string cursor, a total count, and
 * a more-pages flag.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so Pagination() builds an empty instance.
 */
data class Pagination(
    @SerializedName("offset")
    var offset: Int? = null,
    @SerializedName("cursor")
    var cursor: String? = null,
    @SerializedName("total")
    var total: Int? = null,
    @SerializedName("has_more")
    var hasMore: Boolean? = null
) : Serializable
