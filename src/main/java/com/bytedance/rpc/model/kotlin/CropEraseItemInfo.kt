/*
 * Describes one crop-erase item: an image uri, four integer edges (left, top, right, bottom), a
 * uuid string and a long erase id, each mapped by Gson to its JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CropEraseItemInfo (
    @SerializedName("uri")
    var uri: String,
    @SerializedName("left")
    var left: Int,
    @SerializedName("top")
    var top: Int,
    @SerializedName("right")
    var right: Int,
    @SerializedName("bottom")
    var bottom: Int,
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("erase_id")
    var eraseId: Long

) : Serializable
