/*
 * Groups review options: a polish task and a string-to-string map of word replacements for the
 * review prompt.
 */
package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EssayCorrectOption(
    /**
     * 评阅任务
     */
    @SerializedName("polish_option")
    var polishOption: EssayPolishOption? = null,

    /**
     * 评阅指令prompt中的单词替换
     */
    @SerializedName("prompt_replace_content")
    var promptReplaceContent: Map<String, String>? = null,
) : Serializable
