/*
 * Serializable rectangle within a picture, given by its start_x and start_y corner plus its width
 * and height, all as Long values.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PicArea(

        @SerializedName("start_x")
        var startX: Long,

        @SerializedName("start_y")
        var startY: Long,

        @SerializedName("width")
        var width: Long,

        @SerializedName("height")
        var height: Long) : Serializable
