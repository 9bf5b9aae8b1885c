package com.bytedance.ocr.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description 单模型请求图片的JSON
 */
data class ImageReqData(
        @SerializedName("ImgUrl")
        var imgUrl: String? = null,

        @SerializedName("TosKey")
        var tosKey: String? = null,

        @SerializedName("ImageData")
        var imageData: String? = null,

        @SerializedName("TosBucket")
        var tosBucket: String? = null,

        @SerializedName("DataTensor")
        var dataTensor: Tensor? = null
): Serializable
