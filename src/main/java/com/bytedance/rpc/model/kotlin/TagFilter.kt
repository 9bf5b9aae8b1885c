/*
 * Pairs a Literal operator with a list of tag strings; its JSON keys, Op and Tag, are capitalised.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TagFilter (
    @SerializedName("Op")
    var op: Literal,
    @SerializedName("Tag")
    var tag: List<String>,
) : Serializable
