/*
 * Describes one detail entry of a polished essay, including its effect and the revision items
 * under it, as read from JSON.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so an instance can be built with no arguments. Callers must check
 * reviseItems for null before iterating over it.
 */
data class PolishedEssayDetail(

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("content")
    var content: String? = null,

    @SerializedName("version")
    var version: Int? = null,

    @SerializedName("level")
    var level: Int? = null,

    @SerializedName("effect")
    var effect: PolishEffect? = null,

    @SerializedName("revise_items")
    var reviseItems: MutableList<EssayReviseItem>? = null,

) : Serializable
