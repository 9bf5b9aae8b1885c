/*
 * Holds a check result and its correction details, both nullable with null defaults, so Correct()
 * builds an empty instance.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Correct(
    /**
     * 对题目的判断
     */
    @SerializedName("checkResult")
    var checkResult: CheckType? = null,

    @SerializedName("correctInfo")
    var correctInfo: CorrectInfo? = null
) : Serializable
