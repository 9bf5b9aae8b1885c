/*
 * Holds one item's data as read from or written to JSON by Gson, with each property bound to a
 * capitalized JSON key through @SerializedName, and is Serializable so it can be passed by Java
 * serialization.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only answer and remark lack defaults, so Kotlin callers must supply both; every other property
 * defaults to null and may be omitted.
 */
data class SolveItem(
    @SerializedName("Content")
    var content: String? = null,
    /**
     * 答案
     */
    @SerializedName("Answer")
    var answer: String,
    @SerializedName("Remark")
    var remark: String,
    /**
     * 题型
     */
    @SerializedName("ItemType")
    var itemType: Int? = null,
    @SerializedName("Solutions")
    var solutions: MutableList<Solution>? = null,
    @SerializedName("SolveType")
    var solveType: SolveType? = null,
    @SerializedName("Index")
    var index: Int? = null,
    /**
     * 题目文本
     */
    @SerializedName("OcrText")
    var ocrText: String? = null,
    /**
     * 题目类型
     */
    @SerializedName("ItemProcessType")
    var itemProcessType: Int? = null,
    @SerializedName("ShowContent")
    var showContent: String? = null,
    @SerializedName("Extra")
    var extra: Map<String, String>? = null
) : Serializable
