/*
 * Carries a tensor as its shape dimensions, raw bytes and DataType, which Gson maps to lowercase
 * JSON keys.
 */
package com.bytedance.ocr.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tensor(
        @SerializedName("shape")
        var shape: List<Int>,

        @SerializedName("data")
        var data: ByteArray,

        @SerializedName("dtype")
        var dtype: DataType): Serializable
