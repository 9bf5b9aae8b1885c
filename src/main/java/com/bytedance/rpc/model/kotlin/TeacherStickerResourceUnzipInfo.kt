/*
 * Holds the config JSON URL and MP4 URL for an unzipped sticker resource, read by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TeacherStickerResourceUnzipInfo(
	@SerializedName("config_json_url")
	var configJsonUrl: String,

	@SerializedName("mp4_url")
	var mp4Url: String
) : Serializable
