/*
 * Holds picture-translation request parameters, mapped to snake_case JSON keys by Gson and
 * Java-serializable.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All properties default to null, so any subset may be set.
 */
data class PicTranslateParams(
            
            @SerializedName("pic_translate_id")
            var picTranslateId: Long? = null,
            
            @SerializedName("sub_biz_scenes")
            var subBizScenes: Int? = null,
            
            @SerializedName("target_language")
            var targetLanguage: Int? = null,
            
            @SerializedName("source_language")
            var sourceLanguage: Int? = null
) : Serializable
