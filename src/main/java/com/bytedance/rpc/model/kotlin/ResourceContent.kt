/*
 * Holds one resource item as Gson-mapped JSON: a material type plus image, text, video and audio
 * parts and a status integer under tran_status.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Audio reuses the same VideoInfo type as video.
 */
data class ResourceContent(

	@SerializedName("material_type")
	var materialType: com.bytedance.rpc.model.kotlin.MaterialType,

	@SerializedName("image")
	var image: com.bytedance.rpc.model.kotlin.Image,

	@SerializedName("text")
	var text: String,

	@SerializedName("video")
	var video: com.bytedance.rpc.model.kotlin.VideoInfo,

	@SerializedName("audio")
	var audio: com.bytedance.rpc.model.kotlin.VideoInfo,

	@SerializedName("tran_status")
	var tranStatus: Int
) : Serializable
