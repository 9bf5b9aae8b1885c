/*
 * Carries an image as a URL, URI, Base64 text or raw bytes. As a data class, equals compares
 * binImgData by array reference.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class ImageData(
  @SerializedName("img_url") var imgUrl: String? = null,
  @SerializedName("img_uri") var imgUri: String? = null,
  @SerializedName("b64_img_data") var b64ImgData: String? = null,
  @SerializedName("bin_img_data") var binImgData: ByteArray? = null
)
