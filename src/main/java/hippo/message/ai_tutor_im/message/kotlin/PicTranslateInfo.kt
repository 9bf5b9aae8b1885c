/*
 * Groups the data for one picture translation: a scene code, a Long id, the image URL, and source
 * and target language codes, all as plain values. Only grade and referContent may be absent, and
 * Gson reads each field from its snake_case key.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PicTranslateInfo(

	@field:SerializedName("pic_translate_scene")
	var picTranslateScene: Int,

	@field:SerializedName("pic_translate_id")
	var picTranslateId: Long,

	@field:SerializedName("grade")
	var grade: Int? = null,

	@field:SerializedName("img_url")
	var imgUrl: String,

	@field:SerializedName("target_language")
	var targetLanguage: Int,

	@field:SerializedName("source_language")
	var sourceLanguage: Int,

	@field:SerializedName("refer_content")
	var referContent: String? = null
):Serializable
