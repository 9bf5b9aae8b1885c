/*
 * Serialized by processVlmResult into vlmResultJson under snake_case keys; photo_uuid and
 * image_base64 default to empty strings, and the other three must be given.
 */
package com.ixlaren.photo.process

import com.google.gson.annotations.SerializedName
import hippo.api.turing.writing_v2.kotlin.CasePic

data class VlmResult(
    @SerializedName("pic_have_item")
    val picHaveItem: Boolean, //是否有帮添写的题
    @SerializedName("user_input_pic")
    val userInputPic: CasePic, // 帮添写图片
    @SerializedName("text")
    val text: String,
    @SerializedName("photo_uuid")
    val photoUuid: String = "",
    @SerializedName("image_base64")
    val imageBase64: String = "",
)
