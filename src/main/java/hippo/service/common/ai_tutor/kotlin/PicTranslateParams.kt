/*
 * Holds optional parameters for a picture translation, all nullable with null defaults; languages
 * and sub-scenes are passed as Int values, not names.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PicTranslateParams(
    @SerializedName("pic_translate_id")
    var picTranslateId: Long? = null,
    @SerializedName("sub_biz_scenes")
    var subBizScenes: Int? = null,
    @SerializedName("target_language")
    var targetLanguage: Int? = null,
    @SerializedName("source_language")
    var sourceLanguage: Int? = null,
) : Serializable
