/*
 * Gson-mapped result pairing a rewritten essay title with its revised content.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

data class PolishedEssay(
    @SerializedName("title")
    var title: String,//重拟题目
    @SerializedName("content")
    var content: String//修改后的内容
)
