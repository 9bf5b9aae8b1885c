/*
 * One recognized text result and its confidence, which Gson maps to lowercase JSON keys.
 */
package com.bytedance.ocr.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

internal data class Candidate (
    @SerializedName("confidence")
    var confidence: Double,
    @SerializedName("result")
    var result: String
): Serializable
