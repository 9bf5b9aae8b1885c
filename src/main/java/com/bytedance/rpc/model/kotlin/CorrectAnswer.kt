/*
 * Pairs the user's answer with the right answer as two required strings under the camelCase JSON
 * keys userAnswer and rightAnswer.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CorrectAnswer(
    /**
     * 用户的回答
     */
    @SerializedName("userAnswer")
    var userAnswer: String,

    /**
     * 正确的答案
     */
    @SerializedName("rightAnswer")
    var rightAnswer: String
) : Serializable
