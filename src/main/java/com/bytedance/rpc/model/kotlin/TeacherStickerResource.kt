/*
 * Maps a sticker resource from JSON through Gson and is Java-serializable.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both unzip-info properties share one type but read different JSON keys, and none of the five
 * properties has a default.
 */
data class TeacherStickerResource(
	@SerializedName("url")
	var url: String,

	@SerializedName("description")
	var description: String,

	@SerializedName("suffix_type")
	var suffixType: StickerResourceSuffixType,

	@SerializedName("unzip_info")
	var unzipInfo: TeacherStickerResourceUnzipInfo,

	@SerializedName("sticker_resource_unzip_info")
	var stickerResourceUnzipInfo: TeacherStickerResourceUnzipInfo
) : Serializable
