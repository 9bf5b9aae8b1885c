/*
 * Holds a polished essay's title and content, plus an optional list of detail items, read from
 * JSON.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Kotlin callers must pass title and content; detailItems defaults to null rather than an empty
 * list.
 */
data class PolishedEssay(

    @SerializedName("title")
    var title: String,

    @SerializedName("content")
    var content: String,

    @SerializedName("detail_items")
    var detailItems: MutableList<PolishedEssayDetail>? = null


) : Serializable
